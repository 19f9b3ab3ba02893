<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>检查回调</title></head>
<body>
<h2>检查回调</h2>
<form method="post" action="${pageContext.request.contextPath}/pay/callback">
  <p>data：<input type="text" name="data" value=""></p>
  <p>encryptkey：<input type="text" name="encryptkey" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
