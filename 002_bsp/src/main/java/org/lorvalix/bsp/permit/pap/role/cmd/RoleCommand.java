/*
 * Ajax command for role maintenance: creating, updating and deleting roles, looking up a role or
 * the roles under a structure subtree, and granting or revoking users' authorization to a role.
 * Each method reads request parameters from BaseAjaxCommand and delegates to IRoleDomain, using
 * StruVDao or IStruDomain for organization names. Results are either written with setReturn or
 * returned as a DataSet.
 */
package org.lorvalix.bsp.permit.pap.role.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.dao.StruVDao;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.permit.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * @ClassName RoleCommand
 * @Desription 角色执行类
 *
 */
public class RoleCommand extends BaseAjaxCommand {
	
	/**
	 * Both services are resolved from ScaComponentFactory when the command is instantiated, and
	 * every method below shares them.
	 */
	IRoleDomain roleDomain = (IRoleDomain)ScaComponentFactory.getService(IRoleDomain.class,"RoleDomain/RoleDomain");
	IStruDomain struDomain = (IStruDomain)ScaComponentFactory.getService(IStruDomain.class,"StruDomain/StruDomain");
	/**
	 * 增加角色 
	 */
	@SuppressWarnings("deprecation")
	public void insert() {
		Record r=(Record) super.getParameter("record");
		// The permission helper gets the record together with the whole request parameter set
		// before the domain persists it.
		PermitUtil.grantPermission_add(r,this.getParameterSet());
		roleDomain.insert(r);
	}
	
	/**
	 * 查询下级机构所拥有的所有角色
	 */
	public void queryAllRole() {
		StruVDao struViewDao=(StruVDao)DaoFactory.getDao(StruVDao.class);
		String topStruId = (String)this.getParameter("topStruId");
		ParameterSet struQueryparams = new ParameterSet();
		struQueryparams.setParameter("stru_path@like", topStruId);
		DataSet struDataset = struViewDao.query(struQueryparams);
		// When no structure matches, the method returns early and sets neither struname nor
		// roleDataset.
		if(struDataset.getCount() < 1)return;
		List struList = struDataset.getRecordSet();
		Map struNames = new HashMap();
		Iterator ite = struList.iterator();
		while (ite.hasNext()){
			Record record = (Record)ite.next();
			String struId = (String)record.get("struId");
			String organName = (String)record.get("organName");
			struNames.put(struId, organName);
		}
		// The map's toString form is returned as is, for example {S1=Org A, S2=Org B}.
		this.setReturn("struname", struNames.toString());
		
		// Turns the key set into an in-list: [S1, S2] loses its brackets to give S1, S2, then its
		// spaces to give S1,S2.
		String keyString = struNames.keySet().toString();
		keyString = keyString.substring(1, keyString.length()-1);
		keyString = keyString.replace(" ", "");
		//根据下级机构编号查询所拥有的角色信息.
		ParameterSet roleQueryparams = this.getParameterSet();
		// Reuses the request's own parameter set, so the relation filter is added and topStruId is
		// dropped before the role query sees it.
		roleQueryparams.put("relation_id@in", keyString);
		roleQueryparams.remove("topStruId");
		DataSet set = this.roleDomain.queryRole(roleQueryparams);		
		setReturn("roleDataset", set);
	}
	
	/**
	 * 更新角色信息
	 */
	@SuppressWarnings("deprecation")
	public void update() {
		Record r = (Record) super.getParameter("record");
		PermitUtil.grantPermission_add(r,this.getParameterSet());
		// Unlike insert, update runs the delete helper as well as the add helper on the record
		// before saving.
		PermitUtil.grantPermission_delete(r,this.getParameterSet());
		this.roleDomain.update(r);
	}
	
	/**
	 * 根据id删除角色信息
	 */
	public void delete() {
		String[] ids = (String[]) super.getParameter("delIds");
		this.roleDomain.deleteRoles(ids);
	}
	
	/**
	 * 查询角色所继承的角色
	 */
	public DataSet getInheritedRoles() {
		String roleId = (String)this.getParameterSet().getParameter("roleId");
		List list = roleDomain.getInheritedRoles(roleId);
		DataSet ds = new DataSet();
		ds.fromListBean(list);
		return ds;
	}
	
	/**
	 * @Title 获取角色信息
	 */
	public void getRole(){

		ParameterSet params=this.getParameterSet();
		DataSet ds=roleDomain.getRole(params);
		
		if(ds.getCount() < 1){
			this.setReturn("roleDataset", ds);
			return;
		}
		
		Record r = ds.getRecord(0);
		String struId = (String)r.get("relationId");
		// relationId may be missing, empty or the literal text null, and only a real id triggers
		// the structure lookup; only the first record receives organName.
		if(struId != null && struId.length() > 0 && !struId.equals("null")) {
			StruView struView = this.struDomain.getStruView(struId);
			if(struView != null) {
				r.set("organName", struView.getOrganName());
			}
		}
		this.setReturn("roleDataset", ds);
	}

	
	public void validateDelete(){
		String[] ids = (String[]) super.getParameter("delIds");
		// The flag is true when the domain's validation result for the given ids is empty.
		boolean ret = this.roleDomain.validateDelete(ids).isEmpty();
		setReturn("return", ret);
	}
	
	
	public void deleteAuthorizeds() {
		String grantRoleId = (String)this.getParameterSet().get("roleId");
		String[] netaccountId=null;
		Record[] records=(Record[])super.getParameter("records");
		// Ids are collected only when roleId is non-empty and records were sent, with one userId
		// taken per record.
		if(grantRoleId!=null && !"".equals(grantRoleId) 
				&& records!=null){
			netaccountId=new String[records.length];
			for(int j=0;j<records.length;j++){
				netaccountId[j]=(String)records[j].get("userId");
			}
		}
		this.roleDomain.batchDeleteAuthorizeds(grantRoleId, netaccountId);
	}
	

	
	public void batchAuthorized() {
		String roleId=(String)this.getParameterSet().get("roleId");
		Record[] records=(Record[])super.getParameter("authorizedUserRecord");
		if(records!=null && records.length>0){
			List added=new ArrayList();
			List deleted=new ArrayList();
			for(int i=0;i<records.length;i++){
				// Records are sorted by change state, and states other than 1 and 2 are ignored.
				int state=records[i].getState();
				// 2: 删除的记录, 1: 新增的记录
				if(state==2){
					deleted.add(records[i]);
				}else if(state==1){
					added.add(records[i]);
				}			
			}
			if(added!=null && added.size()>0){
				Record[] tmp=new Record[added.size()];
				for(int j=0;j<added.size();j++){
					tmp[j]=(Record)added.get(j);
				}
				
				this.roleDomain.batchAuthorized(roleId, tmp);
			}
			if(deleted!=null && deleted.size()>0){
				Record[] tmp=new Record[deleted.size()];
				String[] names=new String[deleted.size()];
				for(int k=0;k<deleted.size();k++){
					tmp[k]=(Record)deleted.get(k);
					// Deleted records contribute only their USER_ID value to the batch removal.
					names[k]=(String)((Record)deleted.get(k)).get("USER_ID");
				}
				
				this.roleDomain.batchDeleteAuthorizeds(roleId, names);
			}
		}
	}
}
