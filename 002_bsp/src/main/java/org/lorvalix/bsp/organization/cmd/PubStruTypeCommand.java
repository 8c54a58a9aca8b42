/*
 * Serves ajax requests for organization structure types ("视角"), mapping request records to
 * PubStruType beans. Insert and update go straight to the type DAO. Delete and batch save go
 * through the IStruTypeDomain service. Before deleting, the code uses the rule DAO and the
 * structure DAO to check that a type is not still referenced. If any type is still in use, the
 * whole request fails with a BusinessException.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.PubStruRuleDao;
import org.lorvalix.bsp.organization.dao.PubStruTypeDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.domain.IStruTypeDomain;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class PubStruTypeCommand extends BaseAjaxCommand {
    private PubStruTypeDao dao = (PubStruTypeDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruTypeDao");
    private PubStruRuleDao struRuleDao = (PubStruRuleDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruRuleDao");
    private StruDao struDao = (StruDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
    /**
     * The domain service is resolved through ScaComponentFactory under the component name
     * "StruTypeDomain/StruTypeDomain".
     */
    private IStruTypeDomain struTypeDomain = (IStruTypeDomain)ScaComponentFactory.getService(IStruTypeDomain.class, "StruTypeDomain/StruTypeDomain");

    public PubStruTypeCommand() {
    }

    @SuppressWarnings("unchecked")
	public void insert() {
        Record record = (Record)this.getParameter("record");
        PubStruType struType = (PubStruType)record.toBean(PubStruType.class);
        this.dao.insert(struType);
    }

    @SuppressWarnings("unchecked")
	public void update() {
        Record record = (Record)this.getParameter("record");
        PubStruType struType = (PubStruType)record.toBean(PubStruType.class);
        this.dao.update(struType);
    }

    /**
     * Null or empty ids are skipped. Every other id is loaded, and the code counts the rules that
     * carry its struType and the in-use, non-leaf structure rows whose STRU_ID is the type's
     * rootId.
     */
    public void delete() {
        String[] delIds = (String[])this.getParameter("ids");
        List<PubStruType> delStruTypeList = new ArrayList();
        for(int i = 0; i < delIds.length; ++i) {
            String delId = delIds[i];
            if (delId != null && !"".equals(delId)) {
                PubStruType delStruType = (PubStruType)this.dao.get(delId);
                ParameterSet rulePara = new ParameterSet();
                rulePara.setParameter("STRU_TYPE", delStruType.getStruType());
                int ruleNum = this.struRuleDao.query(rulePara).getCount();
                ParameterSet struPara = new ParameterSet();
                struPara.setParameter("STRU_ID", delStruType.getRootId());
                struPara.setParameter("IS_LEAF", "0");
                struPara.setParameter("IN_USE", "1");
                int org = this.struDao.query(struPara).getCount();
                // A non-zero count throws at once, so one blocked type stops the whole request
                // before the domain deletes anything. Rules alone produce BSP.ORG.010, child orgs
                // alone produce BSP.ORG.011, and both produce BSP.ORG.012.
                if (ruleNum != 0 || org != 0) {
                    if (ruleNum != 0 && org == 0) {
                        throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.010", "组织结构视角:{0}存在组织结构规则，不允许删除", new String[]{delStruType.getTypeName()}));
                    }

                    if (org != 0 && ruleNum == 0) {
                        throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.011", "组织结构视角:{0}存在下级组织，不允许删除", new String[]{delStruType.getTypeName()}));
                    }

                    throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.012", "组织结构视角:{0}存在下级组织和组织结构规则，不允许删除", new String[]{delStruType.getTypeName()}));
                }

                // This condition always holds here, because any non-zero count has already thrown.
                if (ruleNum == 0 && org == 0) {
                    delStruTypeList.add(delStruType);
                }
            }
        }

        if (delStruTypeList != null && delStruTypeList.size() > 0) {
            // The domain receives the struType codes of the loaded beans, not the ids from the
            // request.
            String[] delStruTypes = new String[delStruTypeList.size()];

            for(int i = 0; i < delStruTypeList.size(); ++i) {
                delStruTypes[i] = ((PubStruType)delStruTypeList.get(i)).getStruType();
            }

            this.struTypeDomain.deleteStruType(delStruTypes);
        }

    }

    @SuppressWarnings("unchecked")
	public void save() {
        Record[] records = (Record[])this.getParameter("records");
        List<PubStruType> deleteList = new ArrayList();
        List<PubStruType> insertList = new ArrayList();

        for(int i = 0; i < records.length; ++i) {
            Record temp = records[i];
            PubStruType struType = (PubStruType)temp.toBean(PubStruType.class);
            // State 1 marks a new type and state 3 marks a deletion, and records in any other
            // state are ignored.
            if (struType.getState() == 1) {
                insertList.add(struType);
            }

            if (struType.getState() == 3) {
                deleteList.add(struType);
            }
        }

        // The domain is called only when at least one list has entries, and it receives both lists
        // together, even if one of them is empty.
        if (deleteList != null && deleteList.size() > 0 || insertList != null && insertList.size() > 0) {
            this.struTypeDomain.save(deleteList, insertList);
        }

    }
}
