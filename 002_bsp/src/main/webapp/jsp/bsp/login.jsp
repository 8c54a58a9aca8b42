<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%!
	static String html(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Sign in</title>
</head>
<body>
	<h1>Sign in</h1>
<%
	Object error = session.getAttribute("AuthenticationException");
	if (error != null) {
		session.removeAttribute("AuthenticationException");
%>
	<p><%= html(error) %></p>
<%
	}
%>
	<form method="post" action="<%= request.getContextPath() %>/j_bsp_security_check/">
		<p>User <input name="j_username"></p>
		<p>Password <input type="password" name="j_password"></p>
		<p>Code <img src="<%= request.getContextPath() %>/randomCode" alt="code"> <input name="j_randomcode" size="4"></p>
		<p><input type="submit" value="Sign in"></p>
	</form>
</body>
</html>
