package org.lorvalix.bsp.eai.pap.function.cmd;

import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * URL表维护Command
 */
public class UrlCommand extends BaseAjaxCommand {
}
