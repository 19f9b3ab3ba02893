<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>交易订单查询</title></head>
<body>
<h2>交易订单查询</h2>
<form method="post" action="${pageContext.request.contextPath}/merchant/query_order">
  <p>商户订单号：<input type="text" name="query_orderid" value=""></p>
  <p>易宝订单号：<input type="text" name="query_yborderid" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
