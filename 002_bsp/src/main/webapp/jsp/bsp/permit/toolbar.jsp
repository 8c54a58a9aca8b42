<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="permit" uri="/WEB-INF/tld/permit.tld"%>
<%--
	Dictionary toolbar: each button stands for a dictionary command and shows only when the
	signed-in user may reach that command's URL.
--%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Dictionaries</title>
</head>
<body>
	<permit:container title="Dictionaries">
		<permit:containerButton name="save" text="Save" accesskey="S"
			action="/command/ajax/org.lorvalix.bsp.dict.DictCommand/save" />
		<permit:containerButton name="delete" text="Delete" accesskey="D"
			action="/command/ajax/org.lorvalix.bsp.dict.DictCommand/delete" />
		<p>The buttons shown are those for the dictionary commands you may use.</p>
		<permit:button name="query" action="/command/query/org.lorvalix.bsp.dict.DictQueryCommand">Query</permit:button>
	</permit:container>
</body>
</html>
