/*
 * Adds an "operations" task list to a ConfigPreset with an English, Swedish and German title. It
 * registers the operation-type field bound to the OP_TYPE attribute and adds that field to the
 * task list's list section. The class is a static utility whose nested interfaces hold the string
 * ids it uses.
 */
package com.zalnodex.wf.config.server.preset;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.config.shared.TaskList;

public class OperationConfigPopulator {

	private OperationConfigPopulator() {
	}

	public static void populate(ConfigPreset preset) {
		addOperationsTaskList(preset);
	}

	private static void addOperationsTaskList(ConfigPreset preset) {
		TaskList tl = preset.addTaskList(TaskLists.OPERATIONS);
		tl.setTitle(new TranslatedString().set("en", "Operations").set("sv", "Operationer").set("de", "Betrieb"));
		
		preset.addField(Fld.OPERATION_TYPE, Attribute.OP_TYPE).label(new TranslatedString().set("en", "Operation type").set("sv", "Operationstyp").set("de", "Betriebsart"));
		
		preset.updateFieldList(tl.getListSection()).add(Fld.OPERATION_TYPE);
	}
	
	public interface TaskLists {
		String OPERATIONS = "operations";
	}

	
	public interface Fld {
		String OPERATION_TYPE = "operation_type";

	}
}
