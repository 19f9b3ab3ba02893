<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>检查绑卡id与CVV2</title></head>
<body>
<h2>检查绑卡id与CVV2</h2>
<form method="post" action="${pageContext.request.contextPath}/pay/bindcheck">
  <p>绑卡id：<input type="text" name="bindid" value=""></p>
  <p>CVV2：<input type="text" name="cvv2" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
