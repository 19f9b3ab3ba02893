<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>检查银行卡</title></head>
<body>
<h2>检查银行卡</h2>
<form method="post" action="${pageContext.request.contextPath}/pay/bankcardcheck">
  <p>银行卡号：<input type="text" name="cardno" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
