<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>AES加密解密</title></head>
<body>
<h2>AES加密解密</h2>
<form method="post" action="${pageContext.request.contextPath}/caculate/aes">
  <p>明文：<input type="text" name="strSec" value="<c:out value="${strSec}"/>"></p>
  <p><input type="submit" value="加密并解密"></p>
</form>
<p>密文：<c:out value="${secrectstring}"/></p>
<p>解密后：<c:out value="${desecret}"/></p>
<p><a href="${pageContext.request.contextPath}/pay/home">返回</a></p>
</body>
</html>
