<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>支付结果查询</title></head>
<body>
<h2>支付结果查询</h2>
<form method="post" action="${pageContext.request.contextPath}/pay/query_order">
  <p>商户订单号：<input type="text" name="orderid" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
