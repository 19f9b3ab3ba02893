<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>商户工具</title></head>
<body>
<h2>商户工具</h2>
<ul>
  <li><a href="${pageContext.request.contextPath}/caculate/to_rsa">生成RSA密钥对</a></li>
  <li><a href="${pageContext.request.contextPath}/caculate/to_aes">AES加密解密</a></li>
  <li><a href="${pageContext.request.contextPath}/pay/to_bankcardcheck">检查银行卡</a></li>
  <li><a href="${pageContext.request.contextPath}/pay/to_bindlist">绑卡关系列表</a></li>
  <li><a href="${pageContext.request.contextPath}/pay/to_bindcheck">检查绑卡id与CVV2</a></li>
  <li><a href="${pageContext.request.contextPath}/pay/to_bindpay">绑卡支付</a></li>
  <li><a href="${pageContext.request.contextPath}/pay/to_query">支付结果查询</a></li>
  <li><a href="${pageContext.request.contextPath}/pay/to_unbindcard">解绑银行卡</a></li>
  <li><a href="${pageContext.request.contextPath}/merchant/to_merchant_query_order">交易订单查询</a></li>
  <li><a href="${pageContext.request.contextPath}/merchant/to_refund">直接退款</a></li>
  <li><a href="${pageContext.request.contextPath}/merchant/to_merchant_query_refund">退款查询</a></li>
  <li><a href="${pageContext.request.contextPath}/pay/to_checkcallback">检查回调</a></li>
</ul>
</body>
</html>
