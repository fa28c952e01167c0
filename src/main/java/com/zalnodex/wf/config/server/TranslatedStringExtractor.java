/*
 * Collects the English text of every translatable string in a Config into one flat map keyed by
 * dotted paths, and can print that map as sorted key=value lines. extract calls one helper per
 * config section. Each helper builds a key base from the section name and the element id and
 * passes it to append, which looks up "en" and stores the result. All helpers write into the same
 * HashMap, so when the same key is produced twice the later value wins.
 */
package com.zalnodex.wf.config.server;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.config.shared.AttributeSchema;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.Cvl;
import com.zalnodex.wf.config.shared.EnumTranslations;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.Form;
import com.zalnodex.wf.config.shared.TableSchemaDetails;
import com.zalnodex.wf.config.shared.TaskList;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extracts the English translations from a config object, and collates them into a properties file.
 */
public class TranslatedStringExtractor {

	/**
	 * Returns a new map on each call, with keys such as field.<id>.label, form.<id>.okText or
	 * schema.<attribute>.column.<name>.label.
	 */
	public Map<String,String> extract(Config config) {
		Map<String,String> extracted = new HashMap<>();
		extractEnumTranslations(config,extracted);
		extractFields(config,extracted);
		extractForms(config,extracted);
		extractTaskLists(config,extracted);
		extractTables(config,extracted);
		return extracted;
	}

	/**
	 * Closing the PrintWriter also closes the wrapped PrintStream, so the stream cannot be written
	 * to after this returns.
	 */
	public void printPropertiesFile(PrintStream ps, Config config) {
		PrintWriter pw = new PrintWriter(ps);
		printPropertiesFile(pw, config);
		pw.close();
	}

	public void printPropertiesFile(PrintWriter pw, Config config) {
		Map<String,String> extracted = extract(config);
		// Keys are sorted here because the HashMap has no order. Entries whose English value is
		// null are left out instead of being printed as key=null.
		for (String key : sorted(extracted.keySet())) {
			String english = extracted.get(key);
			if (english == null) continue;
			pw.println(key+"="+english);
		}
	}

	private void extractEnumTranslations(Config config, Map<String, String> extracted) {
		for (EnumTranslations.TranslatedEnum enumTrans : config.getEnumTranslations().getEntries()) {
			// The key base uses the simple name of the enum's value class, so value A of class
			// Kind becomes enum.Kind.A.
			String keyBase = "enum."+enumTrans.getValueClass().getSimpleName();
			for (String value : sorted(enumTrans.getTranslations().keySet())) {
				append(extracted,keyBase,value,enumTrans.getTranslations().get(value));
			}
		}
	}

	private void extractFields(Config config, Map<String, String> extracted) {
		for (Field field : config.getFields()) {
			String keyBase = "field."+field.getId();
			append(extracted,keyBase,"label",field.getLabel());
			append(extracted, keyBase, "shortLabel", field.getShortLabel());
			append(extracted, keyBase, "hint", field.getHint());
			Cvl cvl = field.getCvl();
			// Fields without a Cvl add no cvl keys. Cvl entries that lack either a value or a text
			// are skipped, unlike label, shortLabel and hint, which are stored even when absent.
			if (cvl != null) {
				cvl.getEntries().stream()
						.filter(e -> e.getValue() != null && e.getText() != null)
						.forEach(e -> append(extracted,keyBase+".cvl",e.getValue(),e.getText()));
			}
		}
	}


	private void extractForms(Config config, Map<String, String> extracted) {
		for (Form form : config.getForms()) {
			String keyBase = "form."+form.getId();
			append(extracted,keyBase,"title",form.getTitle());
			append(extracted,keyBase,"okText",form.getOkText());
			append(extracted,keyBase,"cancelText",form.getCancelText());
			append(extracted,keyBase,"breakText",form.getBreakText());		
			append(extracted,keyBase,"prevText",form.getPrevText());		
		}
	}
	
	private void extractTaskLists(Config config, Map<String, String> extracted) {
		for (TaskList tl : config.getTaskLists()) {
			String keyBase = "taskList."+tl.getId();
			append(extracted, keyBase, "title", tl.getTitle());
		}
	}


	private void extractTables(Config config, Map<String, String> extracted) {
		for (Attribute attr : config.getSchemaMap().keySet()) {
			AttributeSchema schema = config.getSchemaMap().get(attr);
			TableSchemaDetails tbl = schema.getTableDetails();
			// Only schema entries that have table details contribute, with one label key per
			// column.
			if (tbl == null) continue;
			for (TableSchemaDetails.ColumnDefinition col : tbl.getColumns()) {
				String keyBase = "schema."+attr.name()+".column."+col.getName();
				append(extracted, keyBase, "label", col.getLabel());
			}
		}		
	}

	private void append(Map<String,String> extracted, String keyBase, String keySuffix, TranslatedString trans) {
		// A missing translation is replaced by an empty TranslatedString, so the key is still
		// stored with whatever that yields for "en". Printing later drops it if that result is
		// null.
		if (trans == null) trans = new TranslatedString();
		extracted.put(keyBase+"."+keySuffix, trans.get("en"));
	}

	private List<String> sorted(Collection<String> keys) {
		List<String> sorted = new ArrayList<String>();
		sorted.addAll(keys);
		Collections.sort(sorted);
		return sorted;
	}
	
}
