// Stand-in for the maker's platform, which this project can't have: data access on JDBC. The
// database is H2 at eap.jdbc.url, by default a file under <eap.path>/WEB-INF/db/; an empty one
// gets the schema that ships with the main code. Values are always bound as parameters.
package com.brivovia.framework.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DatabaseBo {
	private static final HashSet<String> ready = new HashSet<String>();

	private static Connection connect() throws Exception {
		String url = System.getProperty("eap.jdbc.url");
		if (url == null)
			url = "jdbc:h2:file:" + AppData.getInstance().getSystemPath() + "WEB-INF/db/eap;DB_CLOSE_DELAY=-1";
		Connection conn = DriverManager.getConnection(url);
		synchronized (ready) {
			if (!ready.contains(url)) {
				ResultSet rs = conn.getMetaData().getTables(null, null, "%", new String[] { "TABLE" });
				boolean empty = true;
				while (rs.next())
					empty &= "INFORMATION_SCHEMA".equals(rs.getString("TABLE_SCHEM"));
				if (empty) {
					try (InputStream in = DatabaseBo.class.getResourceAsStream("/eap-schema.sql");
							Statement st = conn.createStatement()) {
						for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";"))
							if (!sql.trim().equals(""))
								st.execute(sql);
					}
				}
				ready.add(url);
			}
		}
		return conn;
	}

	private static PreparedStatement bind(PreparedStatement ps, Object[] params) throws Exception {
		for (int i = 0; params != null && i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	/** The first row, column names in upper case; null when there is none. */
	public HashMap<String, String> getRowData(String sql, String[] params) throws Exception {
		ArrayList<HashMap<String, String>> list = prepareQuery(sql, params);
		return list.size() == 0 ? null : list.get(0);
	}

	public ArrayList<HashMap<String, String>> prepareQuery(String sql, String[] params) throws Exception {
		return prepareQuery(sql, params, null);
	}

	/** A null page gives all rows. */
	public ArrayList<HashMap<String, String>> prepareQuery(String sql, String[] params, PagingModel page) throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		int skip = 0, max = Integer.MAX_VALUE;
		if (page != null && page.getPageSize() > 0) {
			skip = (Math.max(page.getPageNo(), 1) - 1) * page.getPageSize();
			max = page.getPageSize();
		}
		try (Connection conn = connect(); ResultSet rs = bind(conn.prepareStatement(sql), params).executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (list.size() < max && rs.next()) {
				if (skip-- > 0)
					continue;
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getString(i));
				list.add(row);
			}
		}
		return list;
	}

	public int prepareUpdate(String sql, String[] params) throws Exception {
		try (Connection conn = connect()) {
			return bind(conn.prepareStatement(sql), params).executeUpdate();
		}
	}

	/** Runs the one-placeholder statement once per id. */
	public void delete(String sql, String[] ids) throws Exception {
		for (int i = 0; i < ids.length; i++)
			prepareUpdate(sql, new String[] { ids[i] });
	}

	/**
	 * Inserts the model's bean properties, or the map's keys, that match the table's columns
	 * ignoring case. A generated key is left to the database and its new value written back.
	 */
	public void insert(Object obj, String table) throws Exception {
		try (Connection conn = connect()) {
			ArrayList<String> cols = new ArrayList<String>();
			ArrayList<Object> values = new ArrayList<Object>();
			String generated = null;
			ResultSet rs = conn.getMetaData().getColumns(null, null, table.toUpperCase(), null);
			while (rs.next()) {
				String col = rs.getString("COLUMN_NAME");
				if ("YES".equals(rs.getString("IS_AUTOINCREMENT")))
					generated = col;
				else if (hasValue(obj, col)) {
					cols.add(col);
					values.add(getValue(obj, col));
				}
			}
			String sql = "insert into " + table + " (" + String.join(",", cols) + ") values ("
					+ String.join(",", Collections.nCopies(cols.size(), "?")) + ")";
			PreparedStatement ps = generated == null ? conn.prepareStatement(sql)
					: conn.prepareStatement(sql, new String[] { generated });
			bind(ps, values.toArray()).executeUpdate();
			if (generated != null) {
				ResultSet keys = ps.getGeneratedKeys();
				keys.next();
				setValue(obj, generated, keys.getString(1));
			}
		}
	}

	/** Updates the row with the model's primary key. */
	public void update(Object obj, String table) throws Exception {
		try (Connection conn = connect()) {
			String key = primaryKey(conn.getMetaData(), table);
			ArrayList<String> cols = new ArrayList<String>();
			ArrayList<Object> values = new ArrayList<Object>();
			ResultSet rs = conn.getMetaData().getColumns(null, null, table.toUpperCase(), null);
			while (rs.next()) {
				String col = rs.getString("COLUMN_NAME");
				if (!col.equals(key) && hasValue(obj, col)) {
					cols.add(col + "=?");
					values.add(getValue(obj, col));
				}
			}
			values.add(getValue(obj, key));
			bind(conn.prepareStatement("update " + table + " set " + String.join(",", cols) + " where " + key + "=?"),
					values.toArray()).executeUpdate();
		}
	}

	public void deleteRow(String key, String table) throws Exception {
		try (Connection conn = connect()) {
			bind(conn.prepareStatement("delete from " + table + " where " + primaryKey(conn.getMetaData(), table) + "=?"),
					new Object[] { key }).executeUpdate();
		}
	}

	/** The next integer of the counter named by the three arguments; never handed out twice. */
	public String getNextKey(String name, String table, String column) throws Exception {
		String key = name + ":" + table + "." + column;
		synchronized (ready) {
			if (prepareUpdate("update eap_keygen set keyvalue=keyvalue+1 where keyname=?", new String[] { key }) == 0)
				prepareUpdate("insert into eap_keygen (keyname,keyvalue) values (?,1)", new String[] { key });
			return getRowData("select KEYVALUE from eap_keygen where keyname=?", new String[] { key }).get("KEYVALUE");
		}
	}

	public void copyBinaryData(String srcTable, String srcKeyCol, String srcKey, String srcCol, String dstTable,
			String dstKeyCol, String dstKey, String dstCol) throws Exception {
		prepareUpdate("update " + dstTable + " set " + dstCol + "=(select " + srcCol + " from " + srcTable + " where "
				+ srcKeyCol + "=?) where " + dstKeyCol + "=?", new String[] { srcKey, dstKey });
	}

	private static String primaryKey(DatabaseMetaData md, String table) throws Exception {
		ResultSet rs = md.getPrimaryKeys(null, null, table.toUpperCase());
		rs.next();
		return rs.getString("COLUMN_NAME");
	}

	private static Method getter(Object obj, String col) {
		for (Method m : obj.getClass().getMethods()) {
			String n = m.getName();
			if (m.getParameterCount() == 0 && n.startsWith("get") && n.substring(3).equalsIgnoreCase(col))
				return m;
		}
		return null;
	}

	private static boolean hasValue(Object obj, String col) {
		if (obj instanceof Map) {
			for (Object k : ((Map<?, ?>) obj).keySet())
				if (col.equalsIgnoreCase((String) k))
					return true;
			return false;
		}
		return getter(obj, col) != null;
	}

	private static Object getValue(Object obj, String col) throws Exception {
		if (obj instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet())
				if (col.equalsIgnoreCase((String) e.getKey()))
					return e.getValue();
			return null;
		}
		return getter(obj, col).invoke(obj);
	}

	@SuppressWarnings("unchecked")
	private static void setValue(Object obj, String col, String value) throws Exception {
		if (obj instanceof Map) {
			((Map<String, String>) obj).put(col.toLowerCase(), value);
			return;
		}
		for (Method m : obj.getClass().getMethods()) {
			if (m.getParameterCount() == 1 && m.getName().startsWith("set") && m.getName().substring(3).equalsIgnoreCase(col))
				m.invoke(obj, m.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(value) : value);
		}
	}
}
