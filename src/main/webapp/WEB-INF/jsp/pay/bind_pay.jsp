<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>绑卡支付</title></head>
<body>
<h2>绑卡支付</h2>
<form method="post" action="${pageContext.request.contextPath}/pay/bindpay">
  <p>金额（分）：<input type="text" name="pay_amount" value=""></p>
  <p>绑卡id：<input type="text" name="pay_bindid" value=""></p>
  <p>商户订单号：<input type="text" name="pay_orderid" value="<c:out value="${default_orderid}"/>"></p>
  <p>用户标识：<input type="text" name="pay_identityid" value=""></p>
  <p>用户标识类型：<input type="text" name="pay_identitytype" value=""></p>
  <p>用户IP：<input type="text" name="pay_userip" value="<c:out value="${default_ip}"/>"></p>
  <p>其他信息：<input type="text" name="pay_other" value=""></p>
  <p>商品类别：<input type="text" name="pay_productcatalog" value=""></p>
  <p>商品名称：<input type="text" name="pay_productname" value=""></p>
  <p>商品描述：<input type="text" name="pay_productdesc" value=""></p>
  <p>回调地址：<input type="text" name="pay_callbackurl" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
