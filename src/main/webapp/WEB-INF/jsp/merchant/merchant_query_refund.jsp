<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>退款查询</title></head>
<body>
<h2>退款查询</h2>
<form method="post" action="${pageContext.request.contextPath}/merchant/query_refund">
  <p>退款请求号：<input type="text" name="query_orderid" value=""></p>
  <p>易宝退款单号：<input type="text" name="query_ybrefundorderid" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
