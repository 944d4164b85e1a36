/*
 * Copies the static fields of DebugSwitchList that carry DebugSwitchList.DebugInfo into a
 * properties file for this build, and loads them back into those fields. Construction runs
 * initRead. If the file is absent, initRead first has initWrite dump the current field values,
 * keyed by each annotation's key. It then reads the file and assigns each value back to its field,
 * so edits made to the file change the switches the next time an instance is built.
 */
package com.bradetro.battery.engine.abtest;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.entity.StorageConfig;
import com.bradetro.battery.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 测试开关配置文件管理器
 *
 */
public class DebugSwitchManager {

	/**
	 * Created on the first getIntance call; every instance, including one built through the public
	 * constructor, reruns initRead and rereads the file.
	 */
	private static DebugSwitchManager sIntance;

	public static DebugSwitchManager getIntance() {
		if (sIntance == null) {
			sIntance = new DebugSwitchManager();
		}
		return sIntance;
	}

	public DebugSwitchManager() {
		initRead();
	}

	/**
	 * The name embeds the version name and code, e.g. version 1.2 with code 12 gives
	 * baseDir/debug_info_1.2_12, so each new build starts from a fresh file written from the field
	 * defaults.
	 */
	private String getFileName() {
		String versionName = AppUtils.getVersionName(BlueBatteryApplication.getAppContext(), "com.tool.powercleanx");
		int versionCode = AppUtils.getVersionCode(BlueBatteryApplication.getAppContext(), "com.tool.powercleanx");
		StringBuilder builder = new StringBuilder();
		builder.append(StorageConfig.baseDir).append("/").append("debug_info_").append(versionName).append("_").append(versionCode);
		return builder.toString();
	}

	private void initWrite() {
		Properties p = new Properties();
		try {
			String fileName = getFileName();
			File file = new File(fileName);
			// Parent directories are created first because createNewFile throws when the directory
			// does not exist yet.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			OutputStream os = new FileOutputStream(fileName);
			Field[] fields = DebugSwitchList.class.getDeclaredFields();
			for (Field field: fields) {
				if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
					DebugSwitchList.DebugInfo testInfo = field.getAnnotation(DebugSwitchList.DebugInfo.class);
					try {
						// The value is the static field's toString; a field that fails here is
						// logged and left out, while the remaining fields are still written.
						p.put(testInfo.key(), field.get(null).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			p.store(os, null);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRead() {
		boolean exists = com.cs.bd.utils.FileUtils.isFileExist(getFileName());
		// The file is seeded only when missing, and initWrite is called from nowhere else, so
		// values already in the file win over the defaults in code.
		if (!exists) {
			initWrite();
		}
		Properties p = new Properties();
		try {
			p.load(new FileInputStream(getFileName()));
			Field[] fields = DebugSwitchList.class.getDeclaredFields();
			for (Field field: fields) {
				if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
					DebugSwitchList.DebugInfo testInfo = field.getAnnotation(DebugSwitchList.DebugInfo.class);
					Class<?> clazz = field.getType();
					try {
						field.setAccessible(true);
						// A key missing from the file yields null, whose toString throws; the
						// catch logs it and the field keeps its current value.
						Object value = p.get(testInfo.key());
						if (clazz == boolean.class) {
							// parseBoolean gives true only for "true" in any letter case; any
							// other text, such as "1" or "yes", turns the switch off.
							field.setBoolean(null, Boolean.parseBoolean(value.toString()));
						} else {
							// Non-boolean fields receive the raw string, so only String-typed
							// fields can take it; any other type throws and is logged.
							field.set(null, value.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even when the assignment throws, so the accessibility flag is
						// always restored.
						field.setAccessible(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
