/*
 * Ajax command that declares no members; all behavior is inherited from BaseAjaxCommand.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class UrlCommand extends BaseAjaxCommand {

}
