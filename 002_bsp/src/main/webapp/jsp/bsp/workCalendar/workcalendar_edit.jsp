<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.List,org.lorvalix.bsp.workCalendar.cmd.CalendarShow"%>
<%--
	机构工作日历编辑：由 WorkdayCmd.getList 转来，显示该机构一年的日历（勾选的为非工作日），
	保存时把勾选的日期交给 WorkCalendarCmd.update。
--%>
<%!
	/** 页面上显示的请求参数值转义 */
	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
%>
<%
	String year = (String) request.getAttribute("year");
	String organId = (String) request.getAttribute("organId");
	String organName = (String) request.getAttribute("organName");
	List strHoliday = (List) request.getAttribute("strHoliday");
	int curYear = Integer.parseInt((String) request.getAttribute("cur_year"));
	int curMonth = Integer.parseInt((String) request.getAttribute("cur_month"));
	int curDay = Integer.parseInt((String) request.getAttribute("cur_day"));
	String title = html(organName) + " " + html(year);
	CalendarShow calendarShow = new CalendarShow();
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%=title%></title>
</head>
<body>
	<h3><%=title%></h3>
	<form id="workcalendar" onsubmit="return save(this);">
		<input type="hidden" name="organId" value="<%=html(organId)%>">
		<input type="hidden" name="year" value="<%=html(year)%>">
<%
	for (int month = 0; month < 12; month += 2) {
%>
		<%=calendarShow.getShow(Integer.parseInt(year), month, strHoliday, curYear, curDay, curMonth)%>
<%
	}
%>
		<input type="submit" value="保存">
	</form>
	<script type="text/javascript">
		// 勾选的日期以逗号相连作为 NONEWORK 提交
		function save(form) {
			var boxes = document.getElementsByName("NONEWORK");
			var days = [];
			for (var i = 0; i < boxes.length; i++) {
				if (boxes[i].checked) {
					days.push(boxes[i].value);
				}
			}
			var xhr = new XMLHttpRequest();
			xhr.open("POST", "<%=request.getContextPath()%>/command/ajax/org.lorvalix.bsp.workCalendar.cmd.WorkCalendarCmd/update");
			xhr.setRequestHeader("Content-Type", "application/json; charset=UTF-8");
			xhr.onload = function() {
				if (xhr.status == 200) {
					alert("保存成功");
					location.reload();
				} else {
					alert(JSON.parse(xhr.responseText).errorMessage);
				}
			};
			xhr.send(JSON.stringify({
				javaClass : "org.lorvalix.next.data.ParameterSet",
				map : {
					organId : form.organId.value,
					year : form.year.value,
					NONEWORK : days.join(",")
				}
			}));
			return false;
		}
	</script>
</body>
</html>
