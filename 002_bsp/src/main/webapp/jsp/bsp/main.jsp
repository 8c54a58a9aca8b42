<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="org.lorvalix.bsp.security.context.BspInfo,org.lorvalix.bsp.security.context.GetBspInfo"%>
<%!
	static String html(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%
	BspInfo bspInfo = GetBspInfo.getBspInfo(request);
	Object pwdUpdateTimeMsg = session.getAttribute("pwdUpdateTimeMsg");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Security</title>
</head>
<body>
	<h1>Security</h1>
	<p>Signed in as <%= html(bspInfo.getUserName()) %> (<%= html(bspInfo.getUserId()) %>)</p>
<%
	if (pwdUpdateTimeMsg != null && !"".equals(pwdUpdateTimeMsg)) {
%>
	<p><%= html(pwdUpdateTimeMsg) %></p>
<%
	}
%>
</body>
</html>
