<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="org.lorvalix.bsp.service.BspInfo"%>
<%
	BspInfo user = (BspInfo) session.getAttribute("BspInfo");
	String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Order desk</title>
<link rel="stylesheet" href="<%= base %>/skins/example.css">
</head>
<body>
	<h1>Order desk</h1>
	<p><%= user == null ? "Not signed in." : "Signed in as " + user.getUserId() + "." %></p>
	<ul>
		<li><a href="<%= base %>/desk/orders?view=list">Orders</a>, <a href="<%= base %>/desk/orders?view=report">report</a></li>
		<li>Agent mode: <a href="<%= base %>/agent/orders?view=list">orders</a>, <a href="<%= base %>/agent/orders?view=report">report</a></li>
	</ul>
</body>
</html>
