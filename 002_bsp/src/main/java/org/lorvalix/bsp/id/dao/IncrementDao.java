/*
 * Hands out serial numbers kept as counters in PUB_IDTABLE rows: global rows (IS_GLOBAL='1') keyed
 * by ID_ID, and per-organization rows (IS_GLOBAL='0') keyed by ID_ID plus ORGAN_ID. The public
 * next* methods delegate to a private provider. Inside a transaction, the provider raises ID_VALUE
 * by 1 or by n, then reads the row back. It keeps the row it read in a field, and the string
 * methods reuse it. The string forms may restart the counter when the row's year, month or day
 * period has passed. They then zero-pad the number to ID_LENGTH and wrap it in a prefix and suffix
 * whose date, time and corporation placeholders are filled in at call time. initDao must have
 * built the transaction template and compiled every SQL object before any counter call.
 */
package org.lorvalix.bsp.id.dao;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.id.Msg;
import org.lorvalix.bsp.id.data.PubIdtable;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.datasource.DataSourceTransactionManager;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;
import org.lorvalix.persistent.transaction.TransactionStatus;
import org.lorvalix.persistent.transaction.support.TransactionCallback;
import org.lorvalix.persistent.transaction.support.TransactionTemplate;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 流水号生成DAO类
 */
public class IncrementDao extends EntityDao<PubIdtable> implements Serializable {
	private static final long serialVersionUID = -57906862525236714L;
	/**
	 * Per-instance logger; the provider's debug and info messages go through it, and they are
	 * built only when that level is enabled.
	 */
	private final Log logger = LogFactory.getLog(getClass());
	// TransactionTemplate
	private TransactionTemplate transactionTemplate = null;
	
	/**
	 * Placeholder tokens that getForBusiness replaces in prefix and suffix rules. CORPID becomes
	 * the current corporation's organ id and CORPCODE becomes that organ's code.
	 */
	private static String CORPORATIONID = "CORPID";
	private static String CORPORATIONCODE = "CORPCODE";
 
	/**
	 * Reads a global row back after it has been incremented. Like every query and update object
	 * below, it stays null until initDao creates and compiles it.
	 */
	private PubIdtableDetail finder = null;
	/**
	 * Adds exactly 1 to a global row's ID_VALUE; getNextKey uses it.
	 */
	private PubIdtableUpdate updater = null;
	/**
	 * Write the period rollover for global rows: updaterDate stores the new ID_DATE and
	 * updaterIdValue sets ID_VALUE back to 0.
	 */
	private PubIdtableUpdateDate updaterDate = null;
	private PubIdtableUpdateIdValue updaterIdValue = null;
	/**
	 * Organization-scoped counterparts of the two rollover writers above. They match on ID_ID,
	 * ORGAN_ID and IS_GLOBAL='0'.
	 */
	private PubIdtableUpdateDateByOrganId updaterDateByOrganId = null;
	private PubIdtableUpdateIdValueByOrganId updaterIdValueByOrganId = null;

	/**
	 * Adds a caller-supplied n to a global row's ID_VALUE, so a batch of keys is reserved with a
	 * single statement.
	 */
	private PubIdtableUpdate1 updater1 = null;
 
	/**
	 * Organization-scoped read-back, single increment and n increment. The provider's ByOrganId
	 * methods use them.
	 */
	private PubIdtableDetailByOrganId finderByOrganId = null;
	private PubIdtableUpdateByOrganId updaterByOrganId = null;
	private PubIdtableUpdateByOrganId1 updaterByOrganId1 = null;

	private String id = null;
	
	/** key generate util */
    private NextMaxValueProvider nextMaxValueProvider;

	/**
	 * 构造函数
	 * @param dataSource DataSource
	 */
	public IncrementDao(DataSource dataSource) {
		// setDataSource is overridden to wrap the source, so the SQL objects built by initDao
		// below are bound to the wrapper, not the raw source.
		super();
		setDataSource(dataSource);
		initDao();
	}

	/**
	 * 构造函数
	 */
	public IncrementDao() {
		// initDao here builds every SQL object against whatever getDataSource returns at this
		// moment. A later setDataSource does not rebuild them, because nothing in setDataSource
		// calls initDao.
		super();
		initDao();
	}

	/**
	 * 得到实体类型
	 * @see org.lorvalix.next.dao.EntityDao#getEntityClass()
	 */
	@Override
	public Class getEntityClass() {
		return PubIdtable.class;
	}

	/**
	 * 初始化事务模板以及各种Query
	 */
	protected void initDao() {

		// The transaction manager is bound to the same data source as the SQL objects, so
		// getNextKey's increment and its read-back both run inside a callback of this one
		// template.
		if (transactionTemplate == null) {
			transactionTemplate = new TransactionTemplate();
			DataSourceTransactionManager transactionManager = new DataSourceTransactionManager();
			transactionManager.setDataSource(getDataSource());
			transactionManager.afterPropertiesSet();
			transactionTemplate.setTransactionManager(transactionManager);
			transactionTemplate.afterPropertiesSet();
		}

		// Each object is created and compiled only while its field is null, so calling initDao
		// again keeps the objects that are already compiled.
		if (finder == null) {
			finder = new PubIdtableDetail(getDataSource());
			finder.compile();
		}
		if (updater == null) {
			updater = new PubIdtableUpdate(getDataSource());
			updater.compile();
		}
		if (updater1 == null) {
			updater1 = new PubIdtableUpdate1(getDataSource());
			updater1.compile();
		}

		if (finderByOrganId == null) {
			finderByOrganId = new PubIdtableDetailByOrganId(getDataSource());
			finderByOrganId.compile();
		}
		if (updaterByOrganId == null) {
			updaterByOrganId = new PubIdtableUpdateByOrganId(getDataSource());
			updaterByOrganId.compile();
		}
		if (updaterByOrganId1 == null) {
			updaterByOrganId1 = new PubIdtableUpdateByOrganId1(getDataSource());
			updaterByOrganId1.compile();
		}
		if (updaterDate == null) {
			updaterDate = new PubIdtableUpdateDate(getDataSource());
			updaterDate.compile();
		}
		if (updaterIdValue == null) {
			updaterIdValue = new PubIdtableUpdateIdValue(getDataSource());
			updaterIdValue.compile();
		}

		if (updaterDateByOrganId == null) {
			updaterDateByOrganId = new PubIdtableUpdateDateByOrganId(
					getDataSource());
			updaterDateByOrganId.compile();
		}

		if (updaterIdValueByOrganId == null) {
			updaterIdValueByOrganId = new PubIdtableUpdateIdValueByOrganId(
					getDataSource());
			updaterIdValueByOrganId.compile();
		}

	    // Unlike the SQL objects, the provider is replaced on every initDao call, which drops its
	    // cached row and nextId.
	    nextMaxValueProvider = new NextMaxValueProvider();

	}

	/**
	 * 取int类型的最大值
	 */
    public int nextIntValue(String strId) {
        // The counter is read as a long and narrowed to int by the provider; a value above the int
        // range wraps.
        return nextMaxValueProvider.incrementIntValue(strId);
    }

	/**
	 * 取n个int类型的最大值
	 */
    public int[] nextIntValues(String strId, int n) {
        // Returns n consecutive values ending at the counter's new value, for example 11, 12 and
        // 13 when the stored value was 10 and n is 3.
        return nextMaxValueProvider.incrementIntValues(strId, n);
    }

	/**
	 * 取long类型的最大值
	 */
    public long nextLongValue(String strId) {
        return nextMaxValueProvider.incrementLongValue(strId);
    }

	/**
	 * 取n个long类型的最大值
	 */
    public long[] nextLongValues(String strId, int n) {
        return nextMaxValueProvider.incrementLongValues(strId, n);
    }

	/**
	 * 取String类型的最大值
	 */
    public String nextStringValue(String strId) {
        // Unlike the int and long forms, this path may restart the counter for a new period and
        // formats the result with padding, a prefix and a suffix.
        return nextMaxValueProvider.incrementStringValue(strId);
    }

	/**
	 * 取n个String类型的最大值
	 */
    public String[] nextStringValues(String strId, int n) {
        return nextMaxValueProvider.incrementStringValues(strId, n);
    }

	/**
	 * 根据组织id取String类型的最大值
	 */
    public String nextStringValueByOrganId(String strId, String organId) {
        // Logs the organ id before the counter call, and the result after it, only when debug
        // logging is enabled.
        if (logger.isDebugEnabled())
            logger.debug("IncrementDao:nextStringValueByOrganId:get id by organId：" + "organId:" + organId);
        String id = nextMaxValueProvider.incrementStringValueByOrganId(strId, organId);
        if (logger.isDebugEnabled())
            logger.debug("IncrementDao:nextStringValueByOrganId:get id by organId--id:[" + id + "],organId:[" + organId + "]");
        return id;
	}
	/**
	 * 根据组织id取n个String类型的最大值
	 */
    public String[] nextStringValueByOrganIds(String strId, String organId, int n) {
        // Batch form of the organization-scoped string method: n formatted values taken from one
        // increment by n.
        return nextMaxValueProvider.incrementStringValuesByOrganId(strId, organId, n);
    }

	/**
	 * set数据源
	 */
	@Override
	public void setDataSource(DataSource dataSource) {
		// Every data source handed to this DAO, including through the constructor, is stored
		// wrapped in a DataSourceWrapper.
		super.setDataSource(new DataSourceWrapper(dataSource));
	}

	/**
	 * 包装DataSource的类
	 */
	private class DataSourceWrapper implements DataSource, Serializable {
		private static final long serialVersionUID = -5451985283154751536L;
		/**
		 * The wrapped source. Every DataSource method except isWrapperFor and unwrap forwards to
		 * it unchanged.
		 */
		DataSource dataSource;

		DataSourceWrapper(DataSource dataSource) {
			this.dataSource = dataSource;
		}

		public int getLoginTimeout() throws SQLException {
			return dataSource.getLoginTimeout();
		}

		public void setLoginTimeout(int seconds) throws SQLException {
			dataSource.setLoginTimeout(seconds);
		}

		public PrintWriter getLogWriter() throws SQLException {
			return dataSource.getLogWriter();
		}

		public void setLogWriter(PrintWriter out) throws SQLException {
			dataSource.setLogWriter(out);
		}

		public Connection getConnection() throws SQLException {
			return dataSource.getConnection();
		}

		public Connection getConnection(String username, String password)
				throws SQLException {
			return dataSource.getConnection(username, password);
		}

		/**
		 * Reports that it wraps nothing, whatever interface is asked for, and unwrap below returns
		 * null for every interface.
		 */
		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			return false;
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			return null;
		}

		public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
			return dataSource.getParentLogger();
		}
	}

	/**
	 * 提供下一个流水号基数
	 */
	private class NextMaxValueProvider implements Serializable {

        private static final long serialVersionUID = -8745106275569909195L;

        /**
         * Set only by getNextKeyByOrganId, to the value it just returned.
         */
        private long nextId = 0;

        private long maxId = 0;
        /**
         * The row read back by the most recent getNext* call. Later steps of the same request read
         * it: the period check, the rollover writers and replace. It is shared across calls, so it
         * is valid only directly after a fetch.
         */
        private PubIdtable pubIdtable;

        /**
         * 取long型流水号
         * 
         * @param strId
         *            流水号标志
         * @return 流水号
         */
        protected long getNextKey(final String strId, final int sqlType) {

            // Runs the increment and the read-back in one template callback. The read-back
            // therefore sees the value this update produced, and that value is the key handed out.
            pubIdtable = (PubIdtable) transactionTemplate
					.execute(new TransactionCallback() {
						public Object doInTransaction(TransactionStatus status) {
							int rows = updater.update(strId);
							// Zero rows means no global row exists for strId. The SystemException
							// leaves the callback and escapes execute, so no key is returned.
							if (rows <= 0) {
								if (logger.isDebugEnabled())
									logger
											.debug("no defined business serial id for organization : "
													+ strId);
								throw new SystemException(
										Msg.getLocaleMsg("BSP.ID.001", "数据异常"),
										Msg
												.getLocaleMsg(
														"BSP.ID.003",
														"没有为当前组织定义业务流水号，错误摘要：流水号的主键标志:{0}",
														new Object[] { strId }));
							}
							// Loads the row just incremented; its ID_VALUE is the new key. The row
							// also replaces the shared pubIdtable field.
							return finder.load(strId);
						}
					});
            // ID_VALUE is mapped with getInt, so the key is an int value widened to long.
            return pubIdtable.getIdValue();
        }

        /**
         * 取n个long型流水号
         * 
         * @param strId
         *            流水号标志
         * @return 流水号
         */
        protected long[] getNextKeys(final String strId, final int sqlType,
                final int n) {

            // Reserves n keys at once by adding n to ID_VALUE. Zero rows throws the same
            // SystemException as the single-key path.
            pubIdtable = (PubIdtable) transactionTemplate
					.execute(new TransactionCallback() {
						public Object doInTransaction(TransactionStatus status) {
							int rows = updater1.update(n, strId);
							if (rows <= 0) {
								if (logger.isDebugEnabled())
									logger
											.debug("no defined business serial id for organization : "
													+ strId);
								throw new SystemException(
										Msg.getLocaleMsg("BSP.ID.001", "数据异常"),
										Msg
												.getLocaleMsg(
														"BSP.ID.003",
														"没有为当前组织定义业务流水号，错误摘要：流水号的主键标志:{0}",
														new Object[] { strId }));
							}
							return finder.load(strId);
						}
					});

            // 得到当前的id
            int currID = pubIdtable.getIdValue();
            long[] key = new long[n];
            // The new value currID is the last key of the block. For example, stored 10, n=3:
            // currID=13, and the loop fills key[2]=13, key[1]=12, key[0]=11. With n=0 the update
            // adds nothing and an empty array is returned.
            for (int i = n; i > 0; i--) {
                key[i - 1] = currID - n + i;
            }
            return key;
        }

        /**
         * 根据组织id取long型流水号
         * 
         * @param strId
         *            流水号标志
         * @param organId
         *            组织id
         * @return 流水号
         */
        protected synchronized long getNextKeyByOrganId(final String strId,
                final int sqlType, final String organId) {

            // Same increment-then-read pattern as getNextKey, but the probe row carries both ID_ID
            // and ORGAN_ID, so only the organization's own non-global row is touched.
            pubIdtable = (PubIdtable) transactionTemplate
					.execute(new TransactionCallback() {
						public Object doInTransaction(TransactionStatus status) {
							PubIdtable idtable = new PubIdtable();
							idtable.setIdId(strId);
							idtable.setOrganId(organId);
							int rows = updaterByOrganId.update(idtable);
							// Zero rows means the organization has no row for this ID_ID. The
							// message reports both keys.
							if (rows <= 0) {
								if (logger.isDebugEnabled()) {
									logger
											.debug("no defined business serial id for organization -> id key:"
													+ strId + ",organ id:"
													+ organId);
								}

								throw new SystemException(
										Msg.getLocaleMsg("BSP.ID.001", "数据异常"),
										Msg
												.getLocaleMsg(
														"BSP.ID.004",
														"没有为当前组织定义业务流水号，错误摘要：流水号的主键标志:[{0}],组织内码为:[{1}]",
														new Object[] { strId,
																organId }));
							}
							return finderByOrganId.load(strId, organId);
						}
					});
            // The read-back value becomes both nextId and the returned key.
            nextId = pubIdtable.getIdValue();
            return nextId;
        }

        /**
         * 根据组织id取n个long型流水号
         * 
         * @param strId
         *            流水号标志
         * @param organId
         *            组织id
         * @return 流水号
         */
        protected synchronized long[] getNextKeysByOrganId(final String strId,
                final int sqlType, final String organId, final int n) {

            // Batch form for one organization: ID_VALUE grows by n in one update, then the row is
            // read back.
            pubIdtable = (PubIdtable) transactionTemplate
					.execute(new TransactionCallback() {
						public Object doInTransaction(TransactionStatus status) {
							PubIdtable idtable = new PubIdtable();
							idtable.setIdId(strId);
							idtable.setOrganId(organId);
							int rows = updaterByOrganId1.update(n, idtable);
							if (rows <= 0) {
								if (logger.isDebugEnabled()) {
									logger
											.debug("no defined business serial id for organization -> id key:"
													+ strId + ",organ id:"
													+ organId);
								}

								throw new SystemException(
										Msg.getLocaleMsg("BSP.ID.001", "数据异常"),
										Msg
												.getLocaleMsg(
														"BSP.ID.004",
														"没有为当前组织定义业务流水号，错误摘要：流水号的主键标志:[{0}],组织内码为:[{1}]",
														new Object[] { strId,
																organId }));
							}
							return finderByOrganId.load(strId, organId);
						}
					});

            // 得到当前的id
            int currID = pubIdtable.getIdValue();

            // Fills the block ending at the new value, exactly as in getNextKeys. For example, a
            // new value of 20 with n=2 gives 19 and 20.
            long[] key = new long[n];
            for (int i = n; i > 0; i--) {
                key[i - 1] = currID - n + i;
            }
            return key;
        }

        /**
         * 取int类型的流水号
         */
        protected synchronized int incrementIntValue(String strId)
                throws DataAccessException {
            long longVal;
            try {
                longVal = getNextKey(strId, java.sql.Types.INTEGER);
            } catch (Exception e) {
                throw e;
            }
            // Narrowing keeps only the low 32 bits of the key.
            return (int) longVal;
        }

        /**
         * 取n个int类型的流水号
         */
        protected synchronized int[] incrementIntValues(String strId, int n) {
            int[] intVal;
            try {
                long[] longVal = getNextKeys(strId, java.sql.Types.INTEGER, n);
                intVal = new int[n];
                // Copies each long key into the int array, narrowing it in the same way.
                for (int i = 0; i < n; i++)
                    intVal[i] = (int) longVal[i];
            } catch (Exception e) {
                throw e;
            }
            return intVal;
        }

        /**
         * 取long类型的流水号
         */
        protected synchronized long incrementLongValue(String strId)
                throws DataAccessException {
            long longVal;
            try {
                // Same fetch as incrementIntValue without narrowing. The value still comes from an
                // int column read.
                longVal = getNextKey(strId, java.sql.Types.BIGINT);
            } catch (Exception e) {
                throw e;
            }
            return longVal;
        }

        /**
         * 取n个long类型的流水号
         */
        protected synchronized long[] incrementLongValues(String strId, int n) {
            long[] longVal;
            try {
                longVal = getNextKeys(strId, java.sql.Types.BIGINT, n);
            } catch (Exception e) {
                throw e;
            }
            return longVal;
        }

        /**
         * 取double类型的流水号
         */
        protected synchronized double incrementDoubleValue(String strId)
                throws DataAccessException {
            double doubleVal;
            try {
                doubleVal = getNextKey(strId, java.sql.Types.INTEGER);
            } catch (Exception e) {
                throw e;
            }
            return doubleVal;
        }

        /**
         * 取n个double类型的流水号
         */
        protected synchronized long[] incrementDoubleValue(String strId, int n) {
            long[] longVal;
            try {
                longVal = getNextKeys(strId, java.sql.Types.INTEGER, n);
            } catch (Exception e) {
                throw e;
            }
            return longVal;
        }

        /**
         * 取String类型的流水号
         */
        protected synchronized String incrementStringValue(String strId)
                throws DataAccessException {
            String stringVal = null;
            try {
                // The first key is taken before the period check. If a rollover follows, this key
                // is discarded and replaced below.
                stringVal = Integer
                        .toString((int) getNextKey(strId, java.sql.Types.INTEGER));

                // The non-short-circuit & evaluates both tests. This is harmless, because the null
                // check before the && guards both. A blank ID_TYPE or "00" skips the period check
                // altogether.
                if (pubIdtable.getIdType() != null
                        && (!pubIdtable.getIdType().trim().equals("")
                        & !pubIdtable.getIdType().equals("00"))) {
                    // updateDate runs its two writes directly through the SQL objects, outside the
                    // transaction template used by getNextKey.
                    boolean updateDate = updateDate(pubIdtable);
                    if (updateDate) {
                        // After a rollover the stored value is 0, so this second fetch yields 1.
                        // For example, a monthly row holding 57 with a date in an earlier month is
                        // bumped to 58, reset to 0, then bumped to 1.
                        stringVal = Integer.toString((int) getNextKey(strId,
                                java.sql.Types.INTEGER));
                    }
                }

            } catch (Exception e) {
                throw e;
            }
            // replace formats from the shared pubIdtable field, which the last getNextKey call
            // refreshed.
            return replace(stringVal);
        }

        /**
         * 跨年处理
         * 
         * @param pubIdtable
         *            PubIdtable Bean
         * @return boolean是否更新记录
         */
        protected boolean updateDate(PubIdtable pubIdtable) {
            boolean updateDate = false;
            // Any ID_TYPE that reaches this method needs a non-blank ID_DATE. Otherwise it fails
            // with a SystemException, even for types that match none of the branches below.
            if (pubIdtable.getIdDate() == null
                    || pubIdtable.getIdDate().trim().equals("")) {
                throw new SystemException(Msg.getLocaleMsg("BSP.ID.001", "数据异常"),
                        Msg.getLocaleMsg("BSP.ID.005",
                                "业务流水记录日期不正确，请检查业务流水号为 [{0}] 记录的业务流水日期!",
                                new Object[] { pubIdtable.getIdId() }));
            }
            // All three strings come from one Calendar reading, so they agree with each other.
            // nowDay (yyyyMMdd) is also the new ID_DATE written on a rollover.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");
            String nowYear = sdfYear.format(cal.getTime());
            String nowMonth = sdfMonth.format(cal.getTime());
            String nowDay = sdfDay.format(cal.getTime());
            if (pubIdtable.getIdType() != null
                    && (pubIdtable.getIdType().equals("01"))) {
                // Type "01" compares the first four characters of ID_DATE with the current year. A
                // non-blank ID_DATE shorter than four characters makes substring throw here.
                if (!pubIdtable.getIdDate().substring(0, 4).equals(nowYear)) {
                    pubIdtable.setIdDate(nowDay);
                    updateDate = true;
                    // Writes the new date first, then sets ID_VALUE to 0. Only the database row's
                    // value is reset; the in-memory row keeps its old ID_VALUE until the caller
                    // fetches again.
                    updaterDate.update(pubIdtable);
                    updaterIdValue.update(pubIdtable);
                }
            }
            if (pubIdtable.getIdType() != null
                    && (pubIdtable.getIdType().equals("02"))) {
                // Type "02" compares the first six characters of ID_DATE with yyyyMM, so the
                // counter restarts at each new month.
                if (!pubIdtable.getIdDate().substring(0, 6).equals(nowMonth)) {
                    pubIdtable.setIdDate(nowDay);
                    updateDate = true;
                    updaterDate.update(pubIdtable);
                    updaterIdValue.update(pubIdtable);
                }
            }
            if (pubIdtable.getIdType() != null
                    && (pubIdtable.getIdType().equals("03"))) {
                // Type "03" compares the whole ID_DATE with yyyyMMdd, so the counter restarts
                // daily. Types other than 01, 02 and 03 never roll over.
                if (!pubIdtable.getIdDate().equals(nowDay)) {
                    pubIdtable.setIdDate(nowDay);
                    updateDate = true;
                    updaterDate.update(pubIdtable);
                    updaterIdValue.update(pubIdtable);
                }
            }
            return updateDate;
        }

        /**
         * 取n个String类型的流水号
         */
        protected synchronized String[] incrementStringValues(String strId,
                int n) throws DataAccessException {
            long[] longVal;
            String[] stringVal;
            try {
                // The batch is reserved before the period check, so a rollover discards these n
                // keys.
                longVal = getNextKeys(strId, java.sql.Types.INTEGER, n);
                stringVal = new String[n];

                if (pubIdtable.getIdType() != null
                        && (!pubIdtable.getIdType().trim().equals("")
                        & !pubIdtable.getIdType().equals("00"))) {
                    boolean updateDate = updateDate(pubIdtable);
                    if (updateDate) {
                        // After the reset to 0, the second reservation yields 1 through n.
                        longVal = getNextKeys(strId, java.sql.Types.INTEGER, n);
                    }
                }

                for (int i = 0; i < n; i++) {
                    // Each key is narrowed to int and then formatted on its own. All of them share
                    // the prefix and suffix rules of the one loaded row.
                    stringVal[i] = replace(Integer.toString((int) longVal[i]));
                }
            } catch (Exception e) {
                throw e;
            }
            return stringVal;
        }

        /**
         * 根据组织id取String类型的流水号
         */
        protected synchronized String incrementStringValueByOrganId(final String strId,
                final String organId) throws DataAccessException {
            String stringVal = null;
            try {
                // Organization-scoped form of incrementStringValue. Calling the synchronized
                // getNextKeyByOrganId re-enters the lock this method already holds on the
                // provider.
                stringVal = Integer
                        .toString((int) getNextKeyByOrganId(strId,
                                java.sql.Types.INTEGER, organId));
                String idType = pubIdtable.getIdType();
                // Same skip rule as the global path: a null, blank or "00" ID_TYPE never triggers
                // a rollover.
                if (idType != null && !"".equals(idType.trim())) {
                    if (!idType.equals("00")) {
                        boolean updateDate = updateDateByOrganId(pubIdtable);
                        if (updateDate) {
                            // Refetches after a rollover, so the organization's counter restarts
                            // at 1.
                            stringVal = Integer
                                    .toString((int) getNextKeyByOrganId(
                                            strId, java.sql.Types.INTEGER,
                                            organId));
                        }
                    }

                }
            } catch (Exception e) {
                throw e;
            }
            return replace(stringVal);
        }

        /**
         * 跨年处理，按组织id
         * 
         * @param pubIdtable
         *            PubIdtable type
         * @return boolean
         */
        protected boolean updateDateByOrganId(PubIdtable pubIdtable) {
            boolean updateDate = false;
            if (pubIdtable.getIdDate() == null
                    || pubIdtable.getIdDate().trim().equals("")) {
                // A blank ID_DATE on an organization row fails with its own message key,
                // BSP.ID.006.
                throw new SystemException(Msg.getLocaleMsg("BSP.ID.001", "数据异常"),
                        Msg.getLocaleMsg("BSP.ID.006",
                                "年号不正确,请检查最大号 [{0}] 的年号!",
                                new Object[] { pubIdtable.getIdId() }));
            }
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");
            String nowYear = sdfYear.format(cal.getTime());
            String nowMonth = sdfMonth.format(cal.getTime());
            String nowDay = sdfDay.format(cal.getTime());
            // Same year, month and day comparisons as updateDate. Each branch repeats the
            // non-blank check on idType before matching its code.
            String idType = pubIdtable.getIdType();
            if (idType != null && !"".equals(idType.trim())) {
                if (idType.equals("01")) {
                    if (!pubIdtable.getIdDate().substring(0, 4).equals(nowYear)) {
                        pubIdtable.setIdDate(nowDay);
                        updateDate = true;
                        // Uses the organization-scoped writers. They match on the ID_ID and
                        // ORGAN_ID of the row loaded by the last fetch.
                        updaterDateByOrganId.update(pubIdtable);
                        updaterIdValueByOrganId.update(pubIdtable);
                    }
                }
            }
            if (idType != null && !"".equals(idType.trim())) {
                if (idType.equals("02")) {
                    if (!pubIdtable.getIdDate().substring(0, 6).equals(
                            nowMonth)) {
                        pubIdtable.setIdDate(nowDay);
                        updateDate = true;
                        updaterDateByOrganId.update(pubIdtable);
                        updaterIdValueByOrganId.update(pubIdtable);
                    }
                }
            }
            if (idType != null && !"".equals(idType.trim())) {
                if (idType.equals("03")) {
                    if (!pubIdtable.getIdDate().equals(nowDay)) {
                        pubIdtable.setIdDate(nowDay);
                        updateDate = true;
                        updaterDateByOrganId.update(pubIdtable);
                        updaterIdValueByOrganId.update(pubIdtable);
                    }
                }
            }
            return updateDate;
        }

        /**
         * 根据组织id取n个String类型的流水号
         */
        protected synchronized String[] incrementStringValuesByOrganId(final String strId,
                final String organId, int n) throws DataAccessException {
            long[] longVal;
            String[] stringVal;
            try {
                // Batch form for one organization. It follows the same order: reserve n, check the
                // period, and re-reserve n after a rollover.
                longVal = getNextKeysByOrganId(strId, java.sql.Types.INTEGER,
                        organId, n);
                stringVal = new String[n];
                if (pubIdtable.getIdType() != null
                        && (!pubIdtable.getIdType().trim().equals("")
                        & !pubIdtable.getIdType().equals("00"))) {
                    boolean updateDate = updateDateByOrganId(pubIdtable);
                    if (updateDate) {
                        longVal = getNextKeysByOrganId(strId,
                                java.sql.Types.INTEGER, organId, n);
                    }
                }

                for (int i = 0; i < n; i++) {
                    // Formats each key through replace, using the organization row loaded by the
                    // last reservation.
                    stringVal[i] = replace(Integer.toString((int) longVal[i]));
                }
            } catch (Exception e) {
                throw e;
            }
            return stringVal;
        }

        /**
         * Builds the final string from the shared row. IS_PREFIX and IS_SUFFIX ("1" or "0") pick
         * one of four layouts. Zeros pad the number so the whole string reaches ID_LENGTH. Prefix
         * and suffix rules are expanded by get at the time of the call.
         */
        protected String replace(String temp) {
            if ("1".equals(pubIdtable.getIsPrefix())
                    && "1".equals(pubIdtable.getIsSuffix())) {
                // For example, prefix "P", suffix "S", ID_LENGTH 6 and value "7": zeroCount =
                // 6-(1+1+1) = 3, giving "P0007S".
                int zeroCount = pubIdtable.getIdLength()
                        - (temp.length()
                                + get(pubIdtable.getIdPrefix()).length() + get(
                                    pubIdtable.getIdSuffix()).length());
                // When the parts exceed ID_LENGTH, they are joined without padding and a debug
                // message records the overflow. For example, prefix "AB" with ID_LENGTH 3 and
                // value "42" gives "AB42".
                if (zeroCount < 0) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("prefix[").append(pubIdtable.getIdPrefix())
                            .append("],stored id[").append(temp).append(
                                    "] and suffix[").append(
                                    pubIdtable.getIdSuffix()).append(
                                    "],they are longer than id's defined length:")
                            .append(pubIdtable.getIdLength());
                    StringBuffer tempStr = new StringBuffer();
                    tempStr.append(get(pubIdtable.getIdPrefix()));
                    tempStr.append(temp);
                    tempStr.append(get(pubIdtable.getIdSuffix()));
                    temp = tempStr.toString();
                    if (logger.isDebugEnabled()) {
                        logger.debug(buf.toString());
                    }
                }
                if (zeroCount >= 0) {
                    StringBuffer buf = new StringBuffer(pubIdtable.getIdLength());
                    buf.append(get(pubIdtable.getIdPrefix()));
                    for (int i = 0; i < zeroCount; i++) {
                        buf.append("0");
                    }
                    buf.append(temp);
                    buf.append(get(pubIdtable.getIdSuffix()));
                    temp = buf.toString();
                }
            }
            if ("1".equals(pubIdtable.getIsPrefix())
                    && "0".equals(pubIdtable.getIsSuffix())) {
                // Prefix only. For example, prefix "AB", ID_LENGTH 8 and value "42": zeroCount =
                // 8-(2+2) = 4, giving "AB000042". An overflow joins the parts unpadded and logs at
                // info level.
                int zeroCount = pubIdtable.getIdLength()
                        - (temp.length() + get(pubIdtable.getIdPrefix())
                                .length());
                if (zeroCount < 0) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("prefix").append(pubIdtable.getIdPrefix())
                            .append("],stored id[").append(temp).append(
                                    "],they are longer than id's defined length:")
                            .append(pubIdtable.getIdLength());
                    StringBuffer tempStr = new StringBuffer();
                    tempStr.append(get(pubIdtable.getIdPrefix()));
                    tempStr.append(temp);
                    temp = tempStr.toString();
                    if (logger.isInfoEnabled()) {
                        logger.info(buf.toString());
                    }
                }
                if (zeroCount >= 0) {
                    StringBuffer buf = new StringBuffer(pubIdtable.getIdLength());
                    buf.append(get(pubIdtable.getIdPrefix()));
                    for (int i = 0; i < zeroCount; i++) {
                        buf.append("0");
                    }
                    buf.append(temp);
                    temp = buf.toString();
                }
            }
            if ("0".equals(pubIdtable.getIsPrefix())
                    && "1".equals(pubIdtable.getIsSuffix())) {
                // Suffix only: zeros go before the number and the expanded suffix after it. An
                // overflow joins the parts unpadded and logs at info level.
                int zeroCount = pubIdtable.getIdLength()
                        - (temp.length() + get(pubIdtable.getIdSuffix())
                                .length());
                if (zeroCount < 0) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("stored id[").append(temp).append("]and suffix[")
                            .append(pubIdtable.getIdSuffix()).append(
                                    "],they are longer than id's defined length:")
                            .append(pubIdtable.getIdLength());
                    StringBuffer tempStr = new StringBuffer();
                    tempStr.append(temp);
                    tempStr.append(get(pubIdtable.getIdSuffix()));
                    temp = tempStr.toString();
                    if (logger.isInfoEnabled()) {
                        logger.info(buf.toString());
                    }
                }
                if (zeroCount >= 0) {
                    StringBuffer buf = new StringBuffer(pubIdtable.getIdLength());
                    for (int i = 0; i < zeroCount; i++) {
                        buf.append("0");
                    }
                    buf.append(temp);
                    buf.append(get(pubIdtable.getIdSuffix()));
                    temp = buf.toString();
                }
            }
            if ("0".equals(pubIdtable.getIsPrefix())
                    && "0".equals(pubIdtable.getIsSuffix())) {
                // Neither prefix nor suffix. For example, ID_LENGTH 5 turns "123" into "00123". A
                // number longer than ID_LENGTH throws a RuntimeException instead of being returned
                // unpadded.
                int zeroCount = pubIdtable.getIdLength() - temp.length();
                if (zeroCount < 0) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("stored id[").append(temp).append(
                            "]'s length is longer than id's defined length:")
                            .append(pubIdtable.getIdLength());
                    throw new RuntimeException(buf.toString());
                }
                if (zeroCount >= 0) {
                    StringBuffer buf = new StringBuffer(pubIdtable.getIdLength());
                    for (int i = 0; i < zeroCount; i++) {
                        buf.append("0");
                    }
                    buf.append(temp);
                    temp = buf.toString();
                }
            }
            // If either flag is null or any other value, no branch matches and the bare number
            // comes back unpadded.
            return temp;
        }

        /**
         * 将规则中的日期时间占位符替换为当前日期时间
         */
        public String get(String usercodeRule) {
            // A null rule expands to an empty string, so it adds nothing to the length sums in
            // replace.
            if(usercodeRule != null){
            	String today = DateUtil.GetToday();
            	String nowTime = DateUtil.GetCurrentTime();
            	// The whole rule is uppercased, so lowercase tokens such as "yy" are matched too,
            	// and any literal letters in the result come out uppercase.
            	StringBuffer s1 = new StringBuffer(usercodeRule.toUpperCase());

            	int posBegin = 0;
            	// YYYY is replaced before YY, so a four-letter year token is never read as two
            	// two-letter ones. The substrings taken here expect DateUtil.GetToday to give
            	// year, month and day digits in its first eight characters.
            	while (s1.indexOf("YYYY") != -1) {
            		posBegin = s1.indexOf("YYYY");
            		s1.replace(posBegin, posBegin + 4, today.substring(0, 4));
            	}
            	// A rule "YYMM-" becomes the last two year digits, then the two month digits, then
            	// "-". Each loop ends because the replacements are digits and cannot form a token
            	// again.
            	while (s1.indexOf("YY") != -1) {
            		posBegin = s1.indexOf("YY");
            		s1.replace(posBegin, posBegin + 2, today.substring(2, 4));
            	}
            	while (s1.indexOf("MM") != -1) {
            		posBegin = s1.indexOf("MM");
            		s1.replace(posBegin, posBegin + 2, today.substring(4, 6));
            	}
            	while (s1.indexOf("DD") != -1) {
            		posBegin = s1.indexOf("DD");
            		s1.replace(posBegin, posBegin + 2, today.substring(6, 8));
            	}
            	// Hour, minute and second come from fixed positions 0-2, 3-5 and 6-8 of
            	// GetCurrentTime. MI stands for minutes, because MM is taken by the month.
            	while (s1.indexOf("HH") != -1) {
            		posBegin = s1.indexOf("HH");
            		s1.replace(posBegin, posBegin + 2, nowTime.substring(0, 2));
            	}
            	while (s1.indexOf("MI") != -1) {
            		posBegin = s1.indexOf("MI");
            		s1.replace(posBegin, posBegin + 2, nowTime.substring(3, 5));
            	}
            	while (s1.indexOf("SS") != -1) {
            		posBegin = s1.indexOf("SS");
            		s1.replace(posBegin, posBegin + 2, nowTime.substring(6, 8));
            	}
            	// The date-expanded rule is passed on for corporation substitution.
            	return getForBusiness(s1.toString());
            }else{
            	return "";
            }
        }

        private String getOrganId() {
        	String organId = "";
        	try {
    			// Any failure to read the current corporation organ id falls back to an empty id.
    			// CORPID then expands to nothing.
    			organId = GetBspInfo.getBspInfo().getCorporationOrganId();
    		} catch (Exception e1) {
    			organId = "";
    		}
    		return organId;
        }
        
        private String getForBusiness(String usercodeRule) {
        	
        	// The structure service lookup and the organ code query run on every call, even when
        	// the rule has no corporation tokens.
        	IStruDomain strusvc = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class,"StruDomain/StruDomain");
        	
            try {
            	String organId= getOrganId();
            	String corpCode = strusvc.getOrganCodeByOrganId(organId);
            	StringBuffer s1 = new StringBuffer(usercodeRule);
                    
					// replaceAll treats its replacement as a replacement pattern, so a "$" or "\"
					// in organId or corpCode is interpreted rather than copied. CORPID is handled
					// first; the token does not occur inside CORPCODE.
					if (usercodeRule.indexOf(CORPORATIONID) != -1)
						s1 = new StringBuffer(usercodeRule.replaceAll(CORPORATIONID, organId));
					if (s1.indexOf(CORPORATIONCODE) != -1)
						usercodeRule = s1.toString().replaceAll(CORPORATIONCODE, corpCode);
					else
						usercodeRule = s1.toString();
			} catch (RuntimeException e) {
				// 出错时返回原规则
			}

            // usercodeRule is reassigned only after both substitutions succeed. A
            // RuntimeException, such as a null corpCode when CORPCODE is present, returns the
            // date-expanded rule with neither token replaced.
            return usercodeRule;
        }
    }

	/**
	 * 读取针对非组织的流水号
	 */
	protected static class PubIdtableDetail extends MappingSqlQuery implements
			Serializable {
		private static final long serialVersionUID = 4548390767427591278L;

		protected PubIdtableDetail(DataSource ds) {
			// Reads every column of the global row for one ID_ID. Rows flagged IS_GLOBAL='0' are
			// never returned here.
			super(

					ds,

					"SELECT "

							+ "ID_ID "

							+ ", ID_VALUE "

							+ ", ID_NAME "

							+ ", ID_PREFIX "

							+ ", "

							+ " IS_PREFIX "

							+ " "

							+ ", ID_LENGTH "

							+ ", ID_SUFFIX "

							+ ", IS_SUFFIX "

							+ ", IS_GLOBAL "

							+ ", ORGAN_ID "

							+ ", ID_TYPE "

							+ ",ID_DATE "

							+ "FROM PUB_IDTABLE " + "WHERE "

							+ "ID_ID=?" + " AND IS_GLOBAL='1'"

					);

			// The single VARCHAR parameter binds the ID_ID placeholder.
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

		}

		/**
		 * Maps one row to a PubIdtable. getInt turns a NULL ID_VALUE or ID_LENGTH into 0.
		 */
		protected Object mapRow(ResultSet rs, int rownum) throws SQLException {

			PubIdtable pubIdtable = new PubIdtable();

			pubIdtable.setIdId(rs.getString("ID_ID"));

			pubIdtable.setIdValue(rs.getInt("ID_VALUE"));

			pubIdtable.setIdName(rs.getString("ID_NAME"));

			pubIdtable.setIdPrefix(rs.getString("ID_PREFIX"));

			pubIdtable.setIsPrefix(rs.getString("IS_PREFIX"));

			pubIdtable.setIdLength(rs.getInt("ID_LENGTH"));

			pubIdtable.setIdSuffix(rs.getString("ID_SUFFIX"));

			pubIdtable.setIsSuffix(rs.getString("IS_SUFFIX"));

			pubIdtable.setIsGlobal(rs.getString("IS_GLOBAL"));

			pubIdtable.setOrganId(rs.getString("ORGAN_ID"));

			pubIdtable.setIdType(rs.getString("ID_TYPE"));

			pubIdtable.setIdDate(rs.getString("ID_DATE"));

			return pubIdtable;

		}

		public PubIdtable load(String idId) {

			// Runs the query with idId as its only parameter and returns the mapped row.
			return (PubIdtable) findObject(new Object[] { idId });

		}

	}

	/**
	 * 更新针对非组织的流水号
	 */
	protected static class PubIdtableUpdate extends SqlUpdate implements
			Serializable {
		private static final long serialVersionUID = 5537239620199129136L;

		protected PubIdtableUpdate(DataSource ds) {
			// The increment happens in SQL (ID_VALUE=ID_VALUE+1), so the database computes the new
			// value from the stored one. The returned row count tells callers whether the global
			// row exists.
			super(

					ds,

					"UPDATE PUB_IDTABLE "

							+ "SET ID_VALUE=ID_VALUE+1 "

							+ "WHERE "

							+ "ID_ID=?" + " AND IS_GLOBAL='1'"
					);

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

		}

		/**
		 * Increments the global row named by the bean's ID_ID; the provider uses the String
		 * overload below.
		 */
		public int update(PubIdtable pubIdtable) {

			return update(new Object[] { pubIdtable.getIdId() });

		}

		public int update(String strId) {

			return update(new Object[] { strId });

		}

	}
	

	/**
	 * 重置针对非组织的流水号
	 */
	protected static class PubIdtableUpdateIdValue extends SqlUpdate implements
	Serializable {
		private static final long serialVersionUID = 5537239620199129136L;
		
		protected PubIdtableUpdateIdValue(DataSource ds) {
			// Writes an explicit ID_VALUE for a global row. The INTEGER and VARCHAR parameters
			// bind, in that order, the new value and ID_ID.
			super(
					
					ds,
					
					"UPDATE PUB_IDTABLE "
					
					+ "SET ID_VALUE=? "
					
					+ "WHERE "
					
					+ "ID_ID=?" + " AND IS_GLOBAL='1'"
			);
			
			declareParameter(new SqlParameter(java.sql.Types.INTEGER));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			
		}
		
		public int update(PubIdtable pubIdtable) {
			
			// Always binds 0, so this object can only reset the counter, and the next increment
			// then yields 1.
			return update(new Object[] {0, pubIdtable.getIdId()});
			
		}

	}

	
	/**
	 * 更新日期
	 */
	protected static class PubIdtableUpdateDate extends SqlUpdate implements
			Serializable {
		private static final long serialVersionUID = 5537239620199129136L;

		protected PubIdtableUpdateDate(DataSource ds) {
			// Stores a new ID_DATE on the global row. The CHAR parameter carries the yyyyMMdd
			// string set by updateDate.
			super(

					ds,

					"UPDATE PUB_IDTABLE "

							+ "SET ID_DATE=? "

							+ "WHERE "

							+ "ID_ID=?" + " AND IS_GLOBAL='1'"
					);

			declareParameter(new SqlParameter(java.sql.Types.CHAR));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

		}

		public int update(PubIdtable pubIdtable) {

			return update(new Object[] { pubIdtable.getIdDate(),
					pubIdtable.getIdId() });

		}

	}
	/**
	 * 按组织更新日期
	 */
	protected static class PubIdtableUpdateDateByOrganId extends SqlUpdate implements
	Serializable {
		private static final long serialVersionUID = 5537239620199129136L;
		
		protected PubIdtableUpdateDateByOrganId(DataSource ds) {
			// Organization-scoped date write. The parameters bind ID_DATE, ID_ID and ORGAN_ID in
			// that order.
			super(
					
					ds,
					
					"UPDATE PUB_IDTABLE "
					
					+ "SET ID_DATE=? "
					
					+ "WHERE "
					
					+ "ID_ID=? AND ORGAN_ID=?" + " AND IS_GLOBAL='0'"
			);
			
			declareParameter(new SqlParameter(java.sql.Types.CHAR));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			
		}
		
		public int update(PubIdtable pubIdtable) {
			
			return update(new Object[] { pubIdtable.getIdDate(),
					pubIdtable.getIdId(),pubIdtable.getOrganId() });
			
		}
		
	}
	
	
	/**
	 * 重置针对组织的流水号
	 */
	protected static class PubIdtableUpdateIdValueByOrganId extends SqlUpdate implements
	Serializable {
		private static final long serialVersionUID = 5537239620199129136L;
		
		protected PubIdtableUpdateIdValueByOrganId(DataSource ds) {
			// Organization-scoped value write; like the global one, its update method always binds
			// 0.
			super(
					
					ds,
					
					"UPDATE PUB_IDTABLE "
					
					+ "SET ID_VALUE=? "
					
					+ "WHERE "
					
					+ "ID_ID=? AND ORGAN_ID=?" + " AND IS_GLOBAL='0'"
			);
			
			declareParameter(new SqlParameter(java.sql.Types.INTEGER));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			
		}
		
		public int update(PubIdtable pubIdtable) {
			
			return update(new Object[] {0, pubIdtable.getIdId(),pubIdtable.getOrganId() });
			
		}
		
	}
	
	
	

	/**
	 * 读取针对组织的流水号
	 */
	protected static class PubIdtableDetailByOrganId extends MappingSqlQuery
			implements Serializable {
		private static final long serialVersionUID = -4754909850044952447L;

		protected PubIdtableDetailByOrganId(DataSource ds) {
			// Same column list as PubIdtableDetail, restricted to the organization's non-global
			// row. The two VARCHAR parameters bind ID_ID and then ORGAN_ID.
			super(

					ds,

					"SELECT "

							+ "ID_ID "

							+ ", ID_VALUE "

							+ ", ID_NAME "

							+ ", ID_PREFIX "

							+ ", "

							+ "IS_PREFIX "

							+ ", ID_LENGTH "

							+ ", ID_SUFFIX "

							+ ", IS_SUFFIX "

							+ ", IS_GLOBAL "

							+ ",ORGAN_ID "

							+ ", ID_TYPE "

							+ ",ID_DATE "

							+ "FROM PUB_IDTABLE " + "WHERE "

							+ "ID_ID=?" + " AND ORGAN_ID=?" + " AND IS_GLOBAL='0'"

					);

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

		}

		/**
		 * Same mapping as the global query. NULL numeric columns come back as 0.
		 */
		protected Object mapRow(ResultSet rs, int rownum) throws SQLException {

			PubIdtable pubIdtable = new PubIdtable();

			pubIdtable.setIdId(rs.getString("ID_ID"));

			pubIdtable.setIdValue(rs.getInt("ID_VALUE"));

			pubIdtable.setIdName(rs.getString("ID_NAME"));

			pubIdtable.setIdPrefix(rs.getString("ID_PREFIX"));

			pubIdtable.setIsPrefix(rs.getString("IS_PREFIX"));

			pubIdtable.setIdLength(rs.getInt("ID_LENGTH"));

			pubIdtable.setIdSuffix(rs.getString("ID_SUFFIX"));

			pubIdtable.setIsSuffix(rs.getString("IS_SUFFIX"));

			pubIdtable.setIsGlobal(rs.getString("IS_GLOBAL"));

			pubIdtable.setOrganId(rs.getString("ORGAN_ID"));

			pubIdtable.setIdType(rs.getString("ID_TYPE"));

			pubIdtable.setIdDate(rs.getString("ID_DATE"));

			return pubIdtable;

		}

		public PubIdtable load(String idId, String organId) {

			return (PubIdtable) findObject(new Object[] { idId, organId });

		}

	}

	/**
	 * 更新针对组织的流水号
	 */
	protected static class PubIdtableUpdateByOrganId extends SqlUpdate
			implements Serializable {
		private static final long serialVersionUID = -6608478809104681415L;

		protected PubIdtableUpdateByOrganId(DataSource ds) {
			// Adds 1 to the organization's row in SQL. A zero row count means that organization
			// has no row for this ID_ID.
			super(

					ds,

					"UPDATE PUB_IDTABLE "

							+ "SET ID_VALUE=ID_VALUE+1 "

							+ "WHERE "

							+ "ID_ID=? AND ORGAN_ID=?" + " AND IS_GLOBAL='0'"

					);

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

		}

		public int update(PubIdtable pubIdtable) {

			return update(new Object[] { pubIdtable.getIdId(),
					pubIdtable.getOrganId() });

		}
	}

	/**
	 * 按n更新针对非组织的流水号
	 */
	protected static class PubIdtableUpdate1 extends SqlUpdate implements
			Serializable {
		private static final long serialVersionUID = 5537239620199129136L;

		protected PubIdtableUpdate1(DataSource ds) {
			// Adds n in SQL, so a whole block is reserved in one statement. The INTEGER parameter
			// is the step and the VARCHAR is ID_ID.
			super(

					ds,

					"UPDATE PUB_IDTABLE "

							+ "SET ID_VALUE=ID_VALUE+? "

							+ "WHERE "

							+ "ID_ID=?" + " AND IS_GLOBAL='1'"

					);

			declareParameter(new SqlParameter(java.sql.Types.INTEGER));

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

		}

		public int update(int n, String strId) {

			// Binds n first and strId second, matching the parameter declaration order above.
			return update(new Object[] { n, strId });

		}

	}

	/**
	 * 按n更新针对组织的流水号
	 */
	protected static class PubIdtableUpdateByOrganId1 extends SqlUpdate
			implements Serializable {
		private static final long serialVersionUID = 1L;

		protected PubIdtableUpdateByOrganId1(DataSource ds) {
			// Organization-scoped block reservation. The parameters bind the step n, ID_ID and
			// ORGAN_ID in that order.
			super(

					ds,

					"UPDATE PUB_IDTABLE "

							+ "SET ID_VALUE=ID_VALUE+? "

							+ "WHERE "

							+ "ID_ID=? AND ORGAN_ID=?" + " AND IS_GLOBAL='0'"

					);

			declareParameter(new SqlParameter(java.sql.Types.INTEGER));

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));

		}

		public int update(int n, PubIdtable pubIdtable) {

			// Takes the ID_ID and ORGAN_ID keys from the probe bean built in getNextKeysByOrganId.
			return update(new Object[] { n, pubIdtable.getIdId(),
					pubIdtable.getOrganId() });

		}
	}

}
