<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// signs out of this application only: its session ends, and the single sign-on listener forgets it
	session.invalidate();
	String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Signed out</title>
<link rel="stylesheet" href="<%= base %>/skins/example.css">
</head>
<body>
	<h1>Signed out</h1>
	<p>Signed out of the example.</p>
	<p><a href="<%= base %>/jsp/login.jsp">Sign in</a></p>
</body>
</html>
