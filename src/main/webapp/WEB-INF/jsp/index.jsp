<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>商户工具登录</title></head>
<body>
<h2>商户工具登录</h2>
<p style="color:red"><c:out value="${info}"/></p>
<form method="post" action="${pageContext.request.contextPath}/login">
  <p>密码：<input type="password" name="pwd"></p>
  <p><input type="submit" value="登录"></p>
</form>
</body>
</html>
