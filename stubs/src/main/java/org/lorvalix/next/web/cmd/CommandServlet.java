/*
 * Stand-in for the framework's front servlet of the commands (the maker's framework is not
 * available).
 */
package org.lorvalix.next.web.cmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.json.JSONSerializer;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.ErrorResponse;

/**
 * Runs the commands, mapped at /command/*:
 * <ul>
 * <li>/command/ajax/&lt;class&gt;/&lt;method&gt;: a BaseAjaxCommand; the reply is a JSON object
 * of its setReturn values, or what the method returns when it returns something;</li>
 * <li>/command/query/&lt;class&gt;[/&lt;method&gt;]: a BaseQueryCommand; the reply is the
 * DataSet the method returns;</li>
 * <li>/command/dispatcher/&lt;class&gt;[/&lt;method&gt;]: a BaseDispatcherCommand, which
 * writes or forwards itself.</li>
 * </ul>
 * The method is a public method without arguments, execute when none is named; a new command
 * serves each request. The parameters come from a JSON body (a ParameterSet
 * {"javaClass":"org.lorvalix.next.data.ParameterSet","map":{..}} or a plain object taken as the
 * map), from the form or query parameters (one value a String, more a String[]), and from the
 * files of a multipart form (each an UploadFile); a multipart form is also the Record parameter
 * "record". A failed command replies status 500 with an ErrorResponse.
 */
public class CommandServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(CommandServlet.class);

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		if (request.getCharacterEncoding() == null)
			request.setCharacterEncoding("UTF-8");
		JSONSerializer ser = new JSONSerializer();
		ser.registerDefaultSerializers();
		String[] path = request.getPathInfo() == null ? new String[0] : request.getPathInfo().substring(1).split("/");
		try {
			if (path.length < 2)
				throw new IllegalArgumentException("not a command path: " + request.getPathInfo());
			Class base = "ajax".equals(path[0]) ? BaseAjaxCommand.class : "query".equals(path[0]) ? BaseQueryCommand.class
					: "dispatcher".equals(path[0]) ? BaseDispatcherCommand.class : null;
			Class c = Class.forName(path[1], false, getClass().getClassLoader());
			if (base == null || !base.isAssignableFrom(c))
				throw new IllegalArgumentException(path[1] + " is no " + path[0] + " command");
			Method method = c.getMethod(path.length > 2 ? path[2] : "execute");
			if (!base.isAssignableFrom(method.getDeclaringClass()))
				throw new NoSuchMethodException(path[1] + "." + method.getName() + " is not a command method");
			ParameterSet parameters = base == BaseDispatcherCommand.class ? new ParameterSet() : readParameters(request, ser);
			CommandContext.set(request, response, parameters);
			Object command = c.getConstructor().newInstance();
			Object result = method.invoke(command);
			if (base == BaseDispatcherCommand.class)
				return;
			Object reply;
			if (base == BaseAjaxCommand.class && method.getReturnType() == void.class) {
				JSONObject json = new JSONObject();
				SerializerState state = new SerializerState();
				for (Map.Entry<String, Object> e : ((BaseAjaxCommand) command).getReturns().entrySet())
					json.put(e.getKey(), ser.marshall(state, e.getValue()));
				reply = json;
			} else {
				reply = ser.marshall(new SerializerState(), result);
			}
			write(response, HttpServletResponse.SC_OK, reply.toString());
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			if (t instanceof BusinessException)
				log.debug("command " + request.getPathInfo() + " refused", t);
			else
				log.error("command " + request.getPathInfo() + " failed", t);
			if (response.isCommitted())
				return;
			response.reset();
			ErrorResponse error = new ErrorResponse(t.getClass().getName(), t.getMessage());
			if (t instanceof SystemException && ((SystemException) t).getTitle() != null)
				error.setErrorTitle(((SystemException) t).getTitle());
			write(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, error.toJsonString());
		} finally {
			CommandContext.clear();
		}
	}

	private ParameterSet readParameters(HttpServletRequest request, JSONSerializer ser) throws Exception {
		ParameterSet parameters = new ParameterSet();
		String type = request.getContentType() == null ? "" : request.getContentType().toLowerCase();
		boolean multipart = type.startsWith("multipart/form-data");
		if (multipart) {
			for (Part part : request.getParts()) {
				if (part.getSubmittedFileName() != null)
					parameters.put(part.getName(), new UploadFile(part));
			}
		} else if (!type.startsWith("application/x-www-form-urlencoded")) {
			StringBuilder body = new StringBuilder();
			BufferedReader reader = request.getReader();
			for (String line; (line = reader.readLine()) != null;)
				body.append(line).append('\n');
			if (body.toString().trim().length() > 0) {
				JSONObject json = new JSONObject(body.toString());
				if (ParameterSet.class.getName().equals(json.optString("javaClass")))
					json = json.getJSONObject("map");
				for (String key : json.keySet())
					parameters.put(key, ser.unmarshall(json.get(key)));
			}
		}
		// form fields (the text parts of a multipart form too) and the query string
		for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
			if (!parameters.containsKey(e.getKey()))
				parameters.put(e.getKey(), e.getValue().length == 1 ? e.getValue()[0] : e.getValue());
		}
		// the import commands read the file of the form through getParameter("record")
		if (multipart && !parameters.containsKey("record")) {
			Record record = new Record();
			record.getData().putAll(parameters);
			parameters.put("record", record);
		}
		return parameters;
	}

	private void write(HttpServletResponse response, int status, String body) throws IOException {
		response.setStatus(status);
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(body);
	}
}
