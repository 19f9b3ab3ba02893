<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>生成RSA密钥对</title></head>
<body>
<h2>生成RSA密钥对</h2>
<form method="post" action="${pageContext.request.contextPath}/caculate/rsa">
  <p><input type="submit" value="生成"></p>
</form>
<p>公钥：</p><pre><c:out value="${publickey}"/></pre>
<p>私钥：</p><pre><c:out value="${privatekey}"/></pre>
<p><a href="${pageContext.request.contextPath}/pay/home">返回</a></p>
</body>
</html>
