-- Seed rows for the embedded H2 database. Run on every new connection: each MERGE only inserts a row
-- whose key is not there yet and never overwrites a row the program has changed since.

-- organisation: organ types of the root (1 unit, the legal entity StruTypeDomain.createForStruType requires
-- of a top member), of departments (2) and employees (8) that the code tells apart by their first digit
-- (OrganType.isLegalEntity/isDepartment/isEmployee, ORGAN_TYPE LIKE '1%'/'2%'/'8%'); top types are their
-- own parent (OrganTypeCommand.save)
MERGE INTO PUB_ORGAN_TYPE T USING (VALUES
	('1', 'Unit', '1', '1'),
	('2', 'Department', '2', '1'),
	('8', 'Employee', '8', '1')
) S(ORGAN_TYPE, TYPE_NAME, PARENT_TYPE, IN_USE) ON (T.ORGAN_TYPE = S.ORGAN_TYPE)
WHEN NOT MATCHED THEN INSERT (ORGAN_TYPE, TYPE_NAME, PARENT_TYPE, IN_USE)
	VALUES (S.ORGAN_TYPE, S.TYPE_NAME, S.PARENT_TYPE, S.IN_USE);

-- organisation: the root organ and its node in the default structure type 00, laid out as
-- StruDomain.createForStruType lays out a root (PARENT_ID 'rootId', level 1, path 'rootId#<struId>',
-- order 200, extension rows 00 department and 01 unit pointing at itself); StruDao.getTopMemberSql finds
-- it by PARENT_ID, StruDomain.getTopMember by PUB_STRU_TYPE.ROOT_ID
MERGE INTO PUB_ORGAN T USING (VALUES
	('ROOT_ORGAN', 'ROOT', 'Root organisation', 'Root', '1', '1')
) S(ORGAN_ID, ORGAN_CODE, ORGAN_NAME, SHORT_NAME, ORGAN_TYPE, IN_USE) ON (T.ORGAN_ID = S.ORGAN_ID)
WHEN NOT MATCHED THEN INSERT (ORGAN_ID, ORGAN_CODE, ORGAN_NAME, SHORT_NAME, ORGAN_TYPE, IN_USE)
	VALUES (S.ORGAN_ID, S.ORGAN_CODE, S.ORGAN_NAME, S.SHORT_NAME, S.ORGAN_TYPE, S.IN_USE);

MERGE INTO PUB_STRU T USING (VALUES
	('ROOT_STRU', 'ROOT_ORGAN', '00', 'rootId', 1, 'rootId#ROOT_STRU', 200, '1', '1')
) S(STRU_ID, ORGAN_ID, STRU_TYPE, PARENT_ID, STRU_LEVEL, STRU_PATH, STRU_ORDER, IS_LEAF, IN_USE) ON (T.STRU_ID = S.STRU_ID)
WHEN NOT MATCHED THEN INSERT (STRU_ID, ORGAN_ID, STRU_TYPE, PARENT_ID, STRU_LEVEL, STRU_PATH, STRU_ORDER, IS_LEAF, IN_USE)
	VALUES (S.STRU_ID, S.ORGAN_ID, S.STRU_TYPE, S.PARENT_ID, S.STRU_LEVEL, S.STRU_PATH, S.STRU_ORDER, S.IS_LEAF, S.IN_USE);

MERGE INTO PUB_STRU_EXT T USING (VALUES
	('ROOT_EXT_00', '00', 'ROOT_ORGAN', 'ROOT_ORGAN', '00', 'ROOT_STRU'),
	('ROOT_EXT_01', '01', 'ROOT_ORGAN', 'ROOT_ORGAN', '00', 'ROOT_STRU')
) S(ID, TYPE, SRC_ID, TARGET_ID, STRU_TYPE, STRU_ID) ON (T.ID = S.ID)
WHEN NOT MATCHED THEN INSERT (ID, TYPE, SRC_ID, TARGET_ID, STRU_TYPE, STRU_ID)
	VALUES (S.ID, S.TYPE, S.SRC_ID, S.TARGET_ID, S.STRU_TYPE, S.STRU_ID);

-- organisation: the default structure type 00 that the code names throughout (STRU_TYPE='00'), with its root
MERGE INTO PUB_STRU_TYPE T USING (VALUES
	('00', 'Default structure', 'ROOT_STRU', '1', '1')
) S(STRU_TYPE, TYPE_NAME, ROOT_ID, IS_DEFAULT, IN_USE) ON (T.STRU_TYPE = S.STRU_TYPE)
WHEN NOT MATCHED THEN INSERT (STRU_TYPE, TYPE_NAME, ROOT_ID, IS_DEFAULT, IN_USE)
	VALUES (S.STRU_TYPE, S.TYPE_NAME, S.ROOT_ID, S.IS_DEFAULT, S.IN_USE);

-- organisation: structure rules for adding members below a real member (StruCommand.insert checks
-- StruRuleDomain.getTargetList): departments under a unit, employees under a department
MERGE INTO PUB_STRU_RULE T USING (VALUES
	('SEED_1_2', '00', '1', '2'),
	('SEED_2_8', '00', '2', '8')
) S(RULE_ID, STRU_TYPE, SRC_REF, TARGET_REF) ON (T.RULE_ID = S.RULE_ID)
WHEN NOT MATCHED THEN INSERT (RULE_ID, STRU_TYPE, SRC_REF, TARGET_REF)
	VALUES (S.RULE_ID, S.STRU_TYPE, S.SRC_REF, S.TARGET_REF);

-- ids: global serial number rules for the keys the code draws with MaxValueUtil.nextStringValue(s)
-- (IncrementDao fails when no IS_GLOBAL='1' row exists); no prefix or suffix, zero-padded to 10 digits,
-- type 00 never restarts
MERGE INTO PUB_IDTABLE T USING (VALUES
	('ORGAN_ID', 'Organ id'),
	('STRU_ID', 'Structure node id'),
	('STRU_EXT_ID', 'Structure extension id'),
	('RULE_ID', 'Role assignment id'),
	('ROLE_GROUP_ID', 'Role group id'),
	('MENU_ID', 'Menu item id'),
	('MENU_STRU_ID', 'Menu structure id'),
	('MENU_TYPE_ID', 'Menu type id')
) S(ID_ID, ID_NAME) ON (T.ID_ID = S.ID_ID AND T.IS_GLOBAL = '1')
WHEN NOT MATCHED THEN INSERT (ID_ID, ID_VALUE, ID_NAME, IS_PREFIX, ID_LENGTH, IS_SUFFIX, IS_GLOBAL, ID_TYPE)
	VALUES (S.ID_ID, 0, S.ID_NAME, '0', 10, '0', '1', '00');

-- users: user type 00 (ordinary user, the type the code gives new users); UserJdbcDao.getUserInfo
-- inner-joins PUB_USER_TYPE and PUB_USER_POLICY when a user logs in
MERGE INTO PUB_USER_TYPE T USING (VALUES
	('00', 'Ordinary user')
) S(USER_TYPE_CODE, USER_TYPE_NAME) ON (T.USER_TYPE_CODE = S.USER_TYPE_CODE)
WHEN NOT MATCHED THEN INSERT (USER_TYPE_CODE, USER_TYPE_NAME) VALUES (S.USER_TYPE_CODE, S.USER_TYPE_NAME);

-- users: administrator, login name admin (user ids are kept upper case unless bsp.userId_case_sensitive
-- is true, UserDomainImpl.getUserInfo), password admin as BspPasswordEncoder encodes it (MD5, lower-case
-- hex); account status 11 is the normal state (AbstractUserAuthenticationProvider), IS_SYS 1 system user
MERGE INTO PUB_USERS T USING (VALUES
	('ADMIN', 'Administrator', '00', '21232f297a57a5a743894a0e4a801fc3', '11', '1', '20000101 00:00:00', '20000101 00:00:00', '99991231 23:59:59', '99991231 23:59:59')
) S(USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS, CREATE_TIME, PWD_UPT_TIME, PWD_TIME, EXPIRED_TIME) ON (T.USER_ID = S.USER_ID)
WHEN NOT MATCHED THEN INSERT (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS, CREATE_TIME, PWD_UPT_TIME, PWD_TIME, EXPIRED_TIME)
	VALUES (S.USER_ID, S.USER_NAME, S.USER_TYPE_CODE, S.PASSWORD, S.ACCOUNT_STATUS, S.IS_SYS, S.CREATE_TIME, S.PWD_UPT_TIME, S.PWD_TIME, S.EXPIRED_TIME);

-- users: the administrator's login policy: no IP rule, and a negative MAX_SESSION_NUMBER, which
-- AbstractProcessingFilter leaves unlimited (it refuses 0, allows one login at a time for 1, n for n > 1)
MERGE INTO PUB_USER_POLICY T USING (VALUES
	('ADMIN', '0', -1)
) S(USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) ON (T.USER_ID = S.USER_ID)
WHEN NOT MATCHED THEN INSERT (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) VALUES (S.USER_ID, S.IS_USE_IP, S.MAX_SESSION_NUMBER);

-- users: the administrator belongs to the root unit, his corporation as the commands read it (BspInfo)
MERGE INTO PUB_USER_EMPLOYEE T USING (VALUES ('ADMIN', 'ROOT_ORGAN')) S(USER_ID, CORPORATION_ID) ON (T.USER_ID = S.USER_ID)
WHEN NOT MATCHED THEN INSERT (USER_ID, CORPORATION_ID) VALUES (S.USER_ID, S.CORPORATION_ID);

-- users: the administrator's data permission on the root unit, the row StruQueryCommand.getRoot reads
-- (UserJdbcDao.getUserDataPermitNF) to show the organisation tree; built as UserCmd builds default rows
MERGE INTO PUB_USER_DATA_PERMIT T USING (VALUES
	('ADMIN_ROOT_ORGAN', 'ADMIN', 'ROOT_ORGAN', 'Root organisation', '1', '1', 'ROOT_STRU', '00', '0', '20000101 00:00:00', '99991231 23:59:59')
) S(USER_DATA_PERMIT_ID, USER_ID, OBJECT_VALUE, OBJECT_NAME, DATA_TYPE_CODE, IS_DEFAULT, STRU_ID, STRU_TYPE, SCOPE_TYPE, START_TIME, END_TIME)
ON (T.USER_DATA_PERMIT_ID = S.USER_DATA_PERMIT_ID)
WHEN NOT MATCHED THEN INSERT (USER_DATA_PERMIT_ID, USER_ID, OBJECT_VALUE, OBJECT_NAME, DATA_TYPE_CODE, IS_DEFAULT, STRU_ID, STRU_TYPE, SCOPE_TYPE, START_TIME, END_TIME)
	VALUES (S.USER_DATA_PERMIT_ID, S.USER_ID, S.OBJECT_VALUE, S.OBJECT_NAME, S.DATA_TYPE_CODE, S.IS_DEFAULT, S.STRU_ID, S.STRU_TYPE, S.SCOPE_TYPE, S.START_TIME, S.END_TIME);

-- roles: the two built-in roles (SecurityProviderImp.querySysRole reads both by id); holding SUPERADMIN
-- makes a user super administrator (UserDomainImpl.isSuperAdmin/isSuperadmin compare role ids)
MERGE INTO PUB_ROLES T USING (VALUES
	('SUPERADMIN', 'Super administrator'),
	('PUBLIC', 'Public role')
) S(ROLE_ID, ROLE_NAME) ON (T.ROLE_ID = S.ROLE_ID)
WHEN NOT MATCHED THEN INSERT (ROLE_ID, ROLE_NAME) VALUES (S.ROLE_ID, S.ROLE_NAME);

-- roles: the administrator holds SUPERADMIN (a user rule, RULE_TYPE 00, as RoleDomainImpl grants roles)
MERGE INTO PUB_USER_ROLE T USING (VALUES
	('ADMIN_SUPERADMIN', 'SUPERADMIN', '00', 'ADMIN')
) S(RULE_ID, ROLE_ID, RULE_TYPE, TARGET) ON (T.RULE_ID = S.RULE_ID)
WHEN NOT MATCHED THEN INSERT (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) VALUES (S.RULE_ID, S.ROLE_ID, S.RULE_TYPE, S.TARGET);

-- functions: the root application -1 above all applications: modules outside any application and the
-- sub-modules of a module carry APP_CODE '-1' (ModuleJdbcDao.getTopModule, ModuleDomain.alterPath) and module
-- queries join PUB_APPS; the application lists leave it out (AppDomain.queryWithMenuInTree,
-- getSubordinateCount) and exporting it exports the whole catalogue (ImportExportDomain.exportInfo)
MERGE INTO PUB_APPS T USING (VALUES
	('-1', 'All applications', 0)
) S(APP_CODE, APP_NAME, SEQ) ON (T.APP_CODE = S.APP_CODE)
WHEN NOT MATCHED THEN INSERT (APP_CODE, APP_NAME, SEQ) VALUES (S.APP_CODE, S.APP_NAME, S.SEQ);

-- functions: operation types for the operation page's type list (OperationTypeQueryCommand)
MERGE INTO PUB_OPERATION_TYPE T USING (VALUES
	('01', 'Query'),
	('02', 'Edit')
) S(OPERATION_TYPE_CODE, OPERATION_TYPE_NAME) ON (T.OPERATION_TYPE_CODE = S.OPERATION_TYPE_CODE)
WHEN NOT MATCHED THEN INSERT (OPERATION_TYPE_CODE, OPERATION_TYPE_NAME) VALUES (S.OPERATION_TYPE_CODE, S.OPERATION_TYPE_NAME);

-- menus: the system menu type 1, default for everyone (MenuTypeJdbcDao.getSysMenuType reads
-- IS_SYS_DEFAULT='1'; MenuTypeDomainImpl.getUsedMenuTypeId falls back to id 1)
MERGE INTO PUB_MENU_TYPE T USING (VALUES
	('1', 'System menu', '1', '1')
) S(MENU_TYPE_ID, MENU_TYPE_NAME, IS_SYS, IS_SYS_DEFAULT) ON (T.MENU_TYPE_ID = S.MENU_TYPE_ID)
WHEN NOT MATCHED THEN INSERT (MENU_TYPE_ID, MENU_TYPE_NAME, IS_SYS, IS_SYS_DEFAULT)
	VALUES (S.MENU_TYPE_ID, S.MENU_TYPE_NAME, S.IS_SYS, S.IS_SYS_DEFAULT);

-- business application example (examples/business-app, served at /example): its application, its
-- pages in the function catalogue (URL_CONTENT is the path within /example plus the checked parameter
-- view; UrlJdbcDao matches it as given), the role that may list orders but not see the report, a user
-- clerk (password clerk) holding it, and the serial number the order page draws
MERGE INTO PUB_APPS T USING (VALUES
	('EXAMPLE', 'Order desk (example)', '/example', 'http://localhost:8080/example', 1)
) S(APP_CODE, APP_NAME, CONTEXT, URI, SEQ) ON (T.APP_CODE = S.APP_CODE)
WHEN NOT MATCHED THEN INSERT (APP_CODE, APP_NAME, CONTEXT, URI, SEQ) VALUES (S.APP_CODE, S.APP_NAME, S.CONTEXT, S.URI, S.SEQ);

MERGE INTO PUB_MODULES T USING (VALUES
	('EXAMPLE_DESK', 'Order desk', '-1', '1', 'EXAMPLE', 'EXAMPLE#EXAMPLE_DESK', 'Order desk', 1)
) S(MODULE_CODE, MODULE_NAME, PARENT_MODULE_CODE, IS_LEAF_MODULE, APP_CODE, MODULE_PATH, MODULE_PATH_NAME, SEQ)
ON (T.MODULE_CODE = S.MODULE_CODE)
WHEN NOT MATCHED THEN INSERT (MODULE_CODE, MODULE_NAME, PARENT_MODULE_CODE, IS_LEAF_MODULE, APP_CODE, MODULE_PATH, MODULE_PATH_NAME, SEQ)
	VALUES (S.MODULE_CODE, S.MODULE_NAME, S.PARENT_MODULE_CODE, S.IS_LEAF_MODULE, S.APP_CODE, S.MODULE_PATH, S.MODULE_PATH_NAME, S.SEQ);

MERGE INTO PUB_FUNCTIONS T USING (VALUES
	('EXAMPLE_ORDERS', 'Orders', 'EXAMPLE_DESK', 1)
) S(FUNCTION_CODE, FUNCTION_NAME, MODULE_CODE, SEQ) ON (T.FUNCTION_CODE = S.FUNCTION_CODE)
WHEN NOT MATCHED THEN INSERT (FUNCTION_CODE, FUNCTION_NAME, MODULE_CODE, SEQ) VALUES (S.FUNCTION_CODE, S.FUNCTION_NAME, S.MODULE_CODE, S.SEQ);

MERGE INTO PUB_OPERATIONS T USING (VALUES
	('EXAMPLE_ORDERS_LIST', 'List orders', 'EXAMPLE_ORDERS', '01', '1', 1),
	('EXAMPLE_ORDERS_REPORT', 'Order report', 'EXAMPLE_ORDERS', '01', '0', 2)
) S(OPERATION_CODE, OPERATION_NAME, FUNCTION_CODE, OPERATION_TYPE_CODE, IS_DEFAULT, SEQ) ON (T.OPERATION_CODE = S.OPERATION_CODE)
WHEN NOT MATCHED THEN INSERT (OPERATION_CODE, OPERATION_NAME, FUNCTION_CODE, OPERATION_TYPE_CODE, IS_DEFAULT, SEQ)
	VALUES (S.OPERATION_CODE, S.OPERATION_NAME, S.FUNCTION_CODE, S.OPERATION_TYPE_CODE, S.IS_DEFAULT, S.SEQ);

MERGE INTO PUB_URLS T USING (VALUES
	('EXAMPLE_DESK_LIST', 'Orders', '/desk/orders?view=list', 'EXAMPLE_ORDERS_LIST', 'EXAMPLE_ORDERS', '0', 1),
	('EXAMPLE_AGENT_LIST', 'Orders (agent mode)', '/agent/orders?view=list', 'EXAMPLE_ORDERS_LIST', 'EXAMPLE_ORDERS', '0', 2),
	('EXAMPLE_DESK_REPORT', 'Order report', '/desk/orders?view=report', 'EXAMPLE_ORDERS_REPORT', 'EXAMPLE_ORDERS', '0', 3),
	('EXAMPLE_AGENT_REPORT', 'Order report (agent mode)', '/agent/orders?view=report', 'EXAMPLE_ORDERS_REPORT', 'EXAMPLE_ORDERS', '0', 4)
) S(URL_CODE, URL_NAME, URL_CONTENT, OPERATION_CODE, FUNCTION_CODE, ACCESS_TYPE, SEQ) ON (T.URL_CODE = S.URL_CODE)
WHEN NOT MATCHED THEN INSERT (URL_CODE, URL_NAME, URL_CONTENT, OPERATION_CODE, FUNCTION_CODE, ACCESS_TYPE, SEQ)
	VALUES (S.URL_CODE, S.URL_NAME, S.URL_CONTENT, S.OPERATION_CODE, S.FUNCTION_CODE, S.ACCESS_TYPE, S.SEQ);

MERGE INTO PUB_ROLES T USING (VALUES
	('EXAMPLE_CLERK', 'Order clerk (example)')
) S(ROLE_ID, ROLE_NAME) ON (T.ROLE_ID = S.ROLE_ID)
WHEN NOT MATCHED THEN INSERT (ROLE_ID, ROLE_NAME) VALUES (S.ROLE_ID, S.ROLE_NAME);

MERGE INTO PUB_ROLE_OPERATION T USING (VALUES
	('EXAMPLE_CLERK', 'EXAMPLE_ORDERS_LIST')
) S(ROLE_ID, OPERATION_CODE) ON (T.ROLE_ID = S.ROLE_ID AND T.OPERATION_CODE = S.OPERATION_CODE)
WHEN NOT MATCHED THEN INSERT (ROLE_ID, OPERATION_CODE) VALUES (S.ROLE_ID, S.OPERATION_CODE);

MERGE INTO PUB_USERS T USING (VALUES
	('CLERK', 'Order clerk', '00', '34776981fa47aa6cf3f2915d11bae051', '11', '0', '20000101 00:00:00', '20000101 00:00:00', '99991231 23:59:59', '99991231 23:59:59')
) S(USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS, CREATE_TIME, PWD_UPT_TIME, PWD_TIME, EXPIRED_TIME) ON (T.USER_ID = S.USER_ID)
WHEN NOT MATCHED THEN INSERT (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS, CREATE_TIME, PWD_UPT_TIME, PWD_TIME, EXPIRED_TIME)
	VALUES (S.USER_ID, S.USER_NAME, S.USER_TYPE_CODE, S.PASSWORD, S.ACCOUNT_STATUS, S.IS_SYS, S.CREATE_TIME, S.PWD_UPT_TIME, S.PWD_TIME, S.EXPIRED_TIME);

MERGE INTO PUB_USER_POLICY T USING (VALUES
	('CLERK', '0', -1)
) S(USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) ON (T.USER_ID = S.USER_ID)
WHEN NOT MATCHED THEN INSERT (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) VALUES (S.USER_ID, S.IS_USE_IP, S.MAX_SESSION_NUMBER);

MERGE INTO PUB_USER_ROLE T USING (VALUES
	('CLERK_EXAMPLE_CLERK', 'EXAMPLE_CLERK', '00', 'CLERK')
) S(RULE_ID, ROLE_ID, RULE_TYPE, TARGET) ON (T.RULE_ID = S.RULE_ID)
WHEN NOT MATCHED THEN INSERT (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) VALUES (S.RULE_ID, S.ROLE_ID, S.RULE_TYPE, S.TARGET);

MERGE INTO PUB_IDTABLE T USING (VALUES
	('EXAMPLE_ORDER', 'Example order number')
) S(ID_ID, ID_NAME) ON (T.ID_ID = S.ID_ID AND T.IS_GLOBAL = '1')
WHEN NOT MATCHED THEN INSERT (ID_ID, ID_VALUE, ID_NAME, IS_PREFIX, ID_LENGTH, IS_SUFFIX, IS_GLOBAL, ID_TYPE)
	VALUES (S.ID_ID, 0, S.ID_NAME, '0', 10, '0', '1', '00');
