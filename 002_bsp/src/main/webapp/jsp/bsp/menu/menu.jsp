<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="menu" uri="/WEB-INF/tld/menu.tld"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Menu</title>
<menu:menuData />
</head>
<body>
	<h1>Menu</h1>
	<div id="menu"></div>
	<script type="text/javascript">
		function list(rows) {
			var ul = document.createElement("ul");
			for (var i = 0; i < rows.length; i++) {
				var li = document.createElement("li"), item = li;
				if (rows[i].url) {
					item = document.createElement("a");
					// the pages of this program come without the context path and its "/"
					item.href = /^(\/|[a-z]+:)/i.test(rows[i].url) ? rows[i].url : "<%= request.getContextPath() %>/" + rows[i].url;
					item.target = rows[i].targetframe || "_self";
					li.appendChild(item);
				}
				item.appendChild(document.createTextNode(rows[i].text));
				if (rows[i].children)
					li.appendChild(list(rows[i].children));
				ul.appendChild(li);
			}
			return ul;
		}
		if (typeof menuData != "undefined")
			document.getElementById("menu").appendChild(list(menuData.map.menu.rows));
	</script>
</body>
</html>
