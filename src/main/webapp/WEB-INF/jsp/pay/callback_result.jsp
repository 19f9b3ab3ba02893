<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>回调结果</title></head>
<body>
<h2>回调结果</h2>
<p>data：<c:out value="${yb_data}"/></p>
<p>encryptkey：<c:out value="${yb_encryptkey}"/></p>
<c:choose>
  <c:when test="${empty payresult_view}"><p>验签未通过</p></c:when>
  <c:otherwise>
    <p>AES密钥：<c:out value="${yb_aeskey}"/></p>
    <p>明文：</p><pre><c:out value="${payresult_view}"/></pre>
  </c:otherwise>
</c:choose>
<p><a href="${pageContext.request.contextPath}/pay/home">返回</a></p>
</body>
</html>
