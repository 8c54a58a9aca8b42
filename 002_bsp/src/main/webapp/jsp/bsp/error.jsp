<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%!
	static String html(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%
	Throwable error = (Throwable) request.getAttribute("LORVALIX_SECURITY_403_EXCEPTION");
	if (error == null) {
		error = (Throwable) request.getAttribute("BSP_AUTHORIZATION_EXCEPTION");
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Error</title>
</head>
<body>
	<h1>Error</h1>
	<p><%= error == null ? "" : html(error.getMessage()) %></p>
	<p><a href="<%= request.getContextPath() %>/jsp/bsp/main.jsp">Main page</a></p>
</body>
</html>
