/*
 * Maintains sets of mutually incompatible roles and answers whether a list of roles breaks any of
 * them. Saving turns records into beans and gives a new set a generated id, which is copied to its
 * members. It then rejects members linked by role inheritance and persists sets before members.
 * Conflict checks load a corporation's sets and report a conflict when the given roles found in
 * one set reach that set's cardinality. Both DAOs are injected through their setters and must be
 * present before any method runs.
 */
package org.lorvalix.bsp.permit.pap.confrole.domain;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.confrole.dao.ConfRole;
import org.lorvalix.bsp.permit.pap.confrole.dao.ConfRoleSet;
import org.lorvalix.bsp.permit.pap.confrole.dao.IConfRoleDao;
import org.lorvalix.bsp.permit.pap.confrole.dao.IConfRoleSetDao;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

/**
 * 不相容角色领域服务类，负责完成其服务接口所规范的功能。
 * 
 */
public class ConfRoleSetDomain implements IConfRoleSet {
    // 不相容角色集dao
    private IConfRoleSetDao confRoleSetDao;
    // 不相容角色dao
    private IConfRoleDao confRoleDao;

    /**
     * Members are deleted by set id before the sets themselves, so no member rows remain for a
     * removed set; the same id array drives both calls.
     */
    public void delete(String[] setIds) {
        //根据不相容角色集删除不相容角色
        confRoleDao.deleteBySets(setIds);
        //批量删除不相容角色集
        confRoleSetDao.batchDelete(setIds);
    }

    /**
     * Saves a set and its members; a new set (state 1) gets a fresh id that is pushed down to
     * every member, and keeps the corporation its record names.
     */
    public void save(Record confRoleSetRecord, Record[] confRoleRecords) {
        // Stays null unless the set is new, and that null-ness later decides whether members keep
        // their own set id or take the generated one.
        String confRoleSetId = null;
        List<ConfRoleSet> confRoleSets = new ArrayList<ConfRoleSet>();
        List<ConfRole> confRoles = new ArrayList<ConfRole>();
        // With a null set record, confRoleSets stays empty and members are saved with whatever set
        // ids they already carry.
        if (confRoleSetRecord != null) {
            ConfRoleSet confRoleSet = confRoleSetRecord.toBean(ConfRoleSet.class);
            // 新增状态
            if (confRoleSet.getState() == 1) {
                //生成不相容角色集id
                confRoleSetId = getNextId();
                confRoleSet.setSetId(confRoleSetId);
            }
            confRoleSets.add(confRoleSet);
        }
        // A null or empty member array leaves confRoles empty, so only the set, if any, is saved.
        if (confRoleRecords != null && confRoleRecords.length > 0) {
            int length = confRoleRecords.length;
            //角色集非新增，沿用成员自带的角色集id
            if(confRoleSetId==null){
            	for (int i = 0; i < length; i++) {
                    confRoles.add(confRoleRecords[i].toBean(ConfRole.class));
                }
            }else{//角色集为新增，使用新生成的id
            	 for (int i = 0; i < length; i++) {
                     ConfRole confRole = confRoleRecords[i].toBean(ConfRole.class);
                     confRole.setSetId(confRoleSetId);
                     confRoles.add(confRole);
                 }
            }
           
        }
        //验证
        validate(confRoleSets, confRoles);
        // Reached only after validate passes, so a BusinessException saves nothing; sets are
        // written before their members.
        confRoleSetDao.save(confRoleSets);
        confRoleDao.save(confRoles);
    }

    /**
     * 获取不相容角色集id
     * 
     * @return 不相容角色集id
     */
    protected String getNextId() {
        // The generator's result is cast to String because the set id is stored as a string.
        return (String) new UUIDGenerator().getNextSeqId(30);
    }

    public IConfRoleSetDao getConfRoleSetDao() {
        return confRoleSetDao;
    }

    /**
     * The SCA runtime injects the DAO through this annotated setter.
     */
    @Reference
    public void setConfRoleSetDao(IConfRoleSetDao confRoleSetDao) {
        this.confRoleSetDao = confRoleSetDao;
    }

    public IConfRoleDao getConfRoleDao() {
        return confRoleDao;
    }

    @Reference
    public void setConfRoleDao(IConfRoleDao confRoleDao) {
        this.confRoleDao = confRoleDao;
    }

    /**
     * Returns true at the first violated set of the corporation; a corporation with no sets gives
     * false.
     */
    public boolean hasConfRole(List<Role> roles, String corporationId) {
        List<ConfRoleSet> confRoleSets = getConfRoleSetOfCorporation(corporationId);
        for(int i =0; i<confRoleSets.size(); i++){
        	if(hasConfRole(roles, confRoleSets.get(i)))
        		return true;
        }
        return false;
    }
    
    public boolean hasConfRoleByIds(List<String> roleIds, String corporationId) {
        List<ConfRoleSet> confRoleSets = getConfRoleSetOfCorporation(corporationId);
        for(int i =0; i<confRoleSets.size(); i++){
        	if(hasConfRoleByIds(roleIds, confRoleSets.get(i)))
        		return true;
        }
        return false;
    }

    /**
     * Counts how many given roles appear in the set's conflict list, matched by Role equality; a
     * role repeated in the list counts each time. Example: cardinality 2 and roles [A, B, C] with
     * A and C in the set gives k = 2, so true. A cardinality of 0 or less is met even by an empty
     * list.
     */
    public boolean hasConfRole(List<Role> roles, ConfRoleSet confRoleSet) {
    	List<Role> confRoles = getConflictRoles(confRoleSet);
    	int k = 0;
        for(int i =0; i<roles.size(); i++){
        	if(confRoles.contains(roles.get(i)))
        		k++;
        }
        if(k>=confRoleSet.getCardinality()){
            return true;
        }
        return false;
        
    }
    
    /**
     * Same count as the Role version, but it matches plain role id strings that the DAO returns
     * for the set.
     */
    public boolean hasConfRoleByIds(List<String> roleIds, ConfRoleSet confRoleSet) {
    	List<String> confRoles = confRoleSetDao.getConflictRoleIds(confRoleSet.getSetId());
    	int k = 0;
    	for(int i =0; i<roleIds.size(); i++){
    		if(confRoles.contains(roleIds.get(i)))
    			k++;
    	}
    	if(k>=confRoleSet.getCardinality()){
    		return true;
    	}
    	return false;
    	
    }
    private void validate(List<ConfRoleSet> confRoleSets, List<ConfRole> confRoles){
        // save passes at most one set, so this inheritance check runs on every save, even one
        // without members.
        if(confRoleSets.size()<=1){
            List<String> roleIds = new ArrayList<String>();
            for(int i =0; i<confRoles.size(); i++){
                roleIds.add(confRoles.get(i).getRoleId());
            }
            // The role domain is fetched by SCA service name on each call instead of being
            // injected.
            IRoleDomain roleDomain = ScaComponentFactory.getService(
                    IRoleDomain.class, "RoleDomain/RoleDomain");
            // Any inheritance link among the member role ids rejects the whole save.
            if(roleDomain.hasInheritanceByIds(roleIds)){
                throw new BusinessException(
                        Msg.getLocaleMsg("BSP.PERMIT.013","新建的不相容角色集违反了继承关系，有继承关系的角色不能作为不相容角色集的成员。"));
            }
        }
    }

	@Override
	public List<Role> getConflictRoles(ConfRoleSet confRoleSet) {
		return confRoleSetDao.getConflictRoles(confRoleSet.getSetId());
	}
	
	public List<ConfRoleSet> getConfRoleSetOfCorporation(String corporationId){
		return confRoleSetDao.getConfRoleSetOfCorporation(corporationId);
	}

}
