/*
 * Decides which organization types may be placed under or above a given type within one structure
 * type, using the stored structure rules. getTargetList and getSrcList each widen the rule rows
 * against the full organization type list and then keep one entry per target or source code.
 * isLegal checks a proposed child type against getTargetList, and checkIsLegal turns a negative
 * answer into a BusinessException. The three DAOs are injected through SCA @Reference setters,
 * which must run before any query method is called.
 */
package org.lorvalix.bsp.organization.domain;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.IPubOrganTypeDao;
import org.lorvalix.bsp.organization.dao.IPubStruRuleDao;
import org.lorvalix.bsp.organization.dao.IPubStruTypeDao;
import org.lorvalix.bsp.organization.data.PubStruRule;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.next.core.BusinessException;
import org.osoa.sca.annotations.Reference;

/**
 * 组织结构规则Domain的实现类
 * 
 * 
 */
public class StruRuleDomain implements IStruRuleDomain {

	private IPubStruTypeDao pubStruTypeDao;
	private IPubStruRuleDao pubStruRuleDao;
	private IPubOrganTypeDao organTypeDao;

	/**
	 * Called by the SCA container; the DAO fields have no other assignment in this class.
	 */
	@Reference
	public void setPubStruTypeDao(IPubStruTypeDao pubStruTypeDao) {
		this.pubStruTypeDao = pubStruTypeDao;
	}

	@Reference
	public void setPubStruRuleDao(IPubStruRuleDao pubStruRuleDao) {
		this.pubStruRuleDao = pubStruRuleDao;
	}

	@Reference
	public void setOrganTypeDao(IPubOrganTypeDao organTypeDao) {
		this.organTypeDao = organTypeDao;
	}

	/**
	 * 判断组织机构规则是否合法
	 * 
	 * @param srcType
	 * @param targetType
	 * @param struType
	 */
	public void checkIsLegal(OrganType srcType, OrganType targetType,
			PubStruType struType) {
		if (!isLegal(srcType, targetType, struType)) {
			StringBuffer buf = new StringBuffer();
			// The message is built from localized fragment BSP.ORG.103, then the source type name,
			// then fragment BSP.ORG.104, then the target type name.
			buf.append(Msg.getLocaleMsg("BSP.ORG.103",
					"\u5f53\u524d\u7cfb\u7edf\u8bbe\u7f6e\u4e0d\u5141\u8bb8\u5728"));
			buf.append(srcType.getTypeName());
			buf.append(Msg.getLocaleMsg("BSP.ORG.104", "\u4e0b\u589e\u8bbe"));
			buf.append(targetType.getTypeName());
			throw new BusinessException(buf.toString());
		}
	}

	/**
	 * 判断组织机构规则是否合法
	 * 
	 * @param srcType
	 * @param targetType
	 * @param struType
	 * @return
	 */
	public boolean isLegal(OrganType srcType, OrganType targetType,
			PubStruType struType) {

		// 组织机构类型代码
		String srcOrganType;
		// 待新增或调整的机构类型代码
		String targetOrganType;
		// All three arguments must be non-null; if any is null, BSP.ORG.105 is raised before any
		// rule lookup is made.
		if (srcType != null && targetType != null && struType != null) {
			srcOrganType = srcType.getOrganType();
			targetOrganType = targetType.getOrganType();

		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.105",
					"\u5728\u5224\u5b9a\u7ec4\u7ec7\u7ed3\u6784\u7ea6\u675f\u89c4\u5219\u65f6\u63d0\u4f9b\u7684\u53c2\u6570\u4e0d\u6b63\u786e."));
		}
		List list = this.getTargetList(srcOrganType, struType);
		for (int i = 0; i < list.size(); i++) {
			// The match is by exact code equality, but getTargetList has already expanded the
			// rules by code prefix, so a type whose code begins with a rule's target code is
			// accepted too.
			if (((PubStruRule) list.get(i)).getTargetRef().equals(
					targetOrganType)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 取出可创建下级机构的机构类型列表
	 * 
	 * @param organType
	 * @return
	 */
	public List getTargetList(String organType, PubStruType struType) {

		if (organType == null || organType.equals("")) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.106",
					"\u5224\u65ad\u5f53\u524d\u7ec4\u7ec7\u5141\u8bb8\u589e\u52a0\u7684\u4e0b\u7ea7\u7c7b\u578b\u65f6\u7f3a\u5c11\u7ec4\u7ec7\u673a\u6784\u7c7b\u578b\u53c2\u6570\uff0c\u8be5\u64cd\u4f5c\u65e0\u6cd5\u7ee7\u7eed\u3002"));
		}
		if (struType == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.107",
					"\u5224\u65ad\u5f53\u524d\u7ec4\u7ec7\u5141\u8bb8\u589e\u52a0\u7684\u4e0b\u7ea7\u7c7b\u578b\u65f6\u7f3a\u5c11\u7ec4\u7ec7\u7c7b\u578b\u53c2\u6570\uff0c\u8be5\u64cd\u4f5c\u65e0\u6cd5\u7ee7\u7eed\u3002"));
		}

		List rules = new ArrayList();

		// 查找出所有的组织机构类型
		List types = organTypeDao.getAll();

		List list = pubStruRuleDao
				.getTargetList(organType, struType.getStruType());
		for (int i = 0; i < list.size(); i++) {
			PubStruRule rule = (PubStruRule) list.get(i);
			// Rules with a missing source, target or structure type are skipped entirely; they add
			// neither themselves nor any expanded entries.
			if (rule.getSrcRef() == null || rule.getTargetRef() == null
					|| rule.getStruType() == null) {
				continue;
			}
			for (int j = 0; j < types.size(); j++) {
				OrganType t = (OrganType) types.get(j);
				// Each in-use type (flag "1") whose code starts with the rule's target code yields
				// a synthetic rule. For a rule targeting 01, with in-use types 01 and 0101,
				// entries for 01 and 0101 are added before the rule itself. The synthetic ruleId
				// is the rule's index in the DAO list, as text.
				if (t.getInUse().equals("1")
						&& t.getOrganType().startsWith(rule.getTargetRef())) {
					PubStruRule r = new PubStruRule();
					r.setRuleId(i + "");
					r.setRuleNote("");
					r.setSrcRef(rule.getSrcRef());
					r.setTargetRef(t.getOrganType());
					r.setStruType(struType.getStruType());

					rules.add(r);
				}
			}
			rules.add(rule);
		}
		List targets = new ArrayList();
		// Keeps the first entry for each target code. In the example above, the synthetic 01 entry
		// is returned rather than the stored rule, and earlier rules win over later ones with the
		// same target.
		for (int i = 0; i < rules.size(); i++) {
			PubStruRule rs = (PubStruRule) rules.get(i);
			boolean flag = false;
			for (int j = 0; j < targets.size(); j++) {
				PubStruRule rt = (PubStruRule) targets.get(j);
				if (rt.getTargetRef().equals(rs.getTargetRef())) {
					flag = true;
				}
			}
			if (!flag) {
				targets.add(rs);
			}
		}
		return targets;
	}

	/**
	 * 取出可创建上级机构的机构类型列表
	 * 
	 * @param organType
	 * @return
	 */
	public List getSrcList(String organType, PubStruType struType) {

		if (organType == null || organType.equals("")) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.108",
					"\u5224\u65ad\u5f53\u524d\u7ec4\u7ec7\u5141\u8bb8\u589e\u52a0\u7684\u4e0b\u7ea7\u7c7b\u578b\u65f6\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570\uff0c\u8be5\u64cd\u4f5c\u65e0\u6cd5\u7ee7\u7eed\u3002"));
		}
		if (struType == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.108",
					"\u5224\u65ad\u5f53\u524d\u7ec4\u7ec7\u5141\u8bb8\u589e\u52a0\u7684\u4e0b\u7ea7\u7c7b\u578b\u65f6\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570\uff0c\u8be5\u64cd\u4f5c\u65e0\u6cd5\u7ee7\u7eed\u3002"));
		}

		List rules = new ArrayList();

		// 查找出所有的组织机构类型
		List types = organTypeDao.getAll();

		List list = pubStruRuleDao.getSrcList(organType, struType.getStruType());
		for (int i = 0; i < list.size(); i++) {
			PubStruRule rule = (PubStruRule) list.get(i);
			if (rule.getSrcRef() == null || rule.getTargetRef() == null
					|| rule.getStruType() == null) {
				continue;
			}
			for (int j = 0; j < types.size(); j++) {
				OrganType t = (OrganType) types.get(j);
				// Unlike getTargetList, this matches the type code exactly and ignores the in-use
				// flag; the synthetic entry carries that type code as both its source and its
				// target.
				if (t.getOrganType().equals(rule.getSrcRef())) {
					PubStruRule r = new PubStruRule();
					r.setRuleId(i + "");
					r.setRuleNote("");
					r.setSrcRef(t.getOrganType());
					r.setTargetRef(t.getOrganType());
					r.setStruType(struType.getStruType());

					rules.add(r);
				}
			}
			rules.add(rule);
		}
		List srcs = new ArrayList();
		// Keeps one entry per source code, the first one seen, so a source type found in the type
		// list is returned as its synthetic entry rather than as the stored rule.
		for (int i = 0; i < rules.size(); i++) {
			PubStruRule rs = (PubStruRule) rules.get(i);
			boolean flag = false;
			for (int j = 0; j < srcs.size(); j++) {
				PubStruRule rt = (PubStruRule) srcs.get(j);
				if (rt.getSrcRef().equals(rs.getSrcRef())) {
					flag = true;
				}
			}
			if (!flag) {
				srcs.add(rs);
			}
		}
		return srcs;
	}
}
