<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%
	Throwable error = (Throwable) request.getAttribute("BSP_AUTHORIZATION_EXCEPTION");
	String message = error == null ? "" : String.valueOf(error.getMessage());
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Refused</title>
</head>
<body>
	<h1>Refused</h1>
	<p><%= message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
	<p><a href="<%= request.getContextPath() %>/">Order desk</a></p>
</body>
</html>
