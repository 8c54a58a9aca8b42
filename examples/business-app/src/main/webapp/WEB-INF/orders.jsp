<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="org.lorvalix.bsp.agent.context.AgentGetBspInfo"%>
<%@ page import="org.lorvalix.bsp.service.GetBspInfo"%>
<%@ page import="org.lorvalix.bsp.share.id.IdFactory"%>
<%
	// the user the authorisation filter let through: BspInfoHolder (desk) or ContextHolder (agent mode)
	boolean agent = request.getServletPath().startsWith("/agent/");
	String userId = agent ? new AgentGetBspInfo().getBspInfo().getUserId() : GetBspInfo.getBspInfo().getUserId();
	String view = request.getParameter("view");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Orders</title>
<link rel="stylesheet" href="<%= request.getContextPath() %>/skins/example.css">
</head>
<body>
	<h1><%= "report".equals(view) ? "Order report" : "Orders" %><%= agent ? " (agent mode)" : "" %></h1>
	<p>User: <%= userId %></p>
<% if ("list".equals(view)) { %>
	<p>Next order number: <%= IdFactory.getIdProvider().nextStringValue("EXAMPLE_ORDER") %></p>
<% } else if ("report".equals(view)) { %>
	<p>No orders this month.</p>
<% } %>
	<p><a href="<%= request.getContextPath() %>/">Order desk</a></p>
</body>
</html>
