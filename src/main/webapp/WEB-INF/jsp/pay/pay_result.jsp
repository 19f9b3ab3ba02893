<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${apiname}"/></title></head>
<body>
<h2><c:out value="${apiname}"/></h2>
<p>结果：</p><pre><c:out value="${payresult_view}"/></pre>
<p><a href="${pageContext.request.contextPath}/pay/home">返回</a></p>
</body>
</html>
