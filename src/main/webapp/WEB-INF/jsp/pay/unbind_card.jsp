<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>解绑银行卡</title></head>
<body>
<h2>解绑银行卡</h2>
<form method="post" action="${pageContext.request.contextPath}/pay/unbind_card">
  <p>绑卡id：<input type="text" name="bindid" value=""></p>
  <p>用户标识：<input type="text" name="identityid" value=""></p>
  <p>用户标识类型：<input type="text" name="identitytype" value=""></p>
  <p><input type="submit" value="提交"></p>
</form>
</body>
</html>
