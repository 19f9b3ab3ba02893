<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>直接退款</title></head>
<body>
<h2>直接退款</h2>
<form method="post" action="${pageContext.request.contextPath}/merchant/refund">
  <p>退款请求号：<input type="text" name="refund_orderid" value=""></p>
  <p>原易宝订单号：<input type="text" name="refund_yborderid" value=""></p>
  <p>退款金额（分）：<input type="text" name="refund_amount" value=""></p>
  <p>退款原因：<input type="text" name="refund_cause" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
