<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// after single sign-on the service provider forwards here with the user (saml.userid) and the page first asked for (RelayState)
	String user = (String) request.getAttribute("saml.userid");
	if (user == null)
		user = (String) session.getAttribute("SP_LOGIN_USER");
	String relayState = (String) request.getAttribute("RelayState");
	String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Single sign-on</title>
<link rel="stylesheet" href="<%= base %>/skins/example.css">
</head>
<body>
	<h1>Single sign-on</h1>
	<p>Signed in to the example as <%= String.valueOf(user).replace("&", "&amp;").replace("<", "&lt;") %>.</p>
<% if (relayState != null && relayState.matches("https?://.*")) { %>
	<p>You asked for <a href="<%= relayState.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>"><%= relayState.replace("&", "&amp;").replace("<", "&lt;") %></a>.</p>
<% } %>
	<p><a href="<%= base %>/">Order desk</a>, <a href="<%= base %>/jsp/logout.jsp">sign out of the example</a></p>
</body>
</html>
