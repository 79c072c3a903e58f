/*
 * Parses an LQNX file with the standard DOM parser and builds a Model from it. read takes the
 * slots first, then each processor with its utilization result and its tasks; readTask adds each
 * task's entries, phases, activities and connection text. Call elements are not linked when met:
 * readTask records each one with its calling entry in a shared map, and read resolves them only
 * after every processor is read, so a call may name an entry that appears later in the file. Every
 * result element found sets the model's results flag.
 */
package common.lqnXML;

import common.lqnModel.Activity;
import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Processor;
import common.lqnModel.Task;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an LQNX file into a Model: processors, their tasks, entries (by phases or by activities),
 * calls, activity connections, slots and results.
 */
public class LQNXReader {

	public static Model read(File file) throws IOException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Cannot read " + file + ": " + e.getMessage(), e);
		}
		Model model = new Model();
		// call element -> the entry that makes the call; resolved once every entry is read
		LinkedHashMap<Element, Entry> calls = new LinkedHashMap<Element, Entry>();

		for (Element s : children(root, "slot"))
			model.getSlots().put(s.getAttribute("name"), new Slot(s.getAttribute("name")));

		for (Element p : children(root, "processor")) {
			Processor proc = new Processor(p.getAttribute("name"), attribute(p, "scheduling", "fcfs"),
					attribute(p, "multiplicity", "1"));
			model.addProcessor(proc);
			for (Element r : children(p, "result-processor")) {
				proc.setUtilization(attribute(r, "utilization", "0"));
				model.results = true;
			}
			for (Element t : children(p, "task"))
				readTask(t, proc, model, calls);
		}

		// The linked map replays calls in document order. The destination is looked up across the
		// tasks in model order, so the first task with an entry of that name wins. An unknown name
		// throws, and no model is returned.
		for (Map.Entry<Element, Entry> call : calls.entrySet()) {
			String dest = call.getKey().getAttribute("dest");
			Entry to = null;
			for (Task t : model.getTasks().values())
				if (to == null)
					to = t.getEntry(dest);
			if (to == null)
				throw new IOException("Call to unknown entry " + dest);
			call.getValue().addCall(to, Double.parseDouble(attribute(call.getKey(), "calls-mean", "1")));
		}
		return model;
	}

	private static void readTask(Element t, Processor proc, Model model, LinkedHashMap<Element, Entry> calls) {
		Task task = new Task();
		// Absent attributes fall back to the defaults shown; a replication of -1 means none was
		// given.
		task.setValues(t.getAttribute("name"), attribute(t, "scheduling", "fcfs"), proc, attribute(t, "priority", "0"),
				attribute(t, "think-time", "0"), attribute(t, "multiplicity", "1"),
				Integer.parseInt(attribute(t, "replication", "-1")));
		if (t.hasAttribute("pseudo"))
			task.setPseudo(t.getAttribute("pseudo"));
		// addTask also makes proc the task's processor and keeps the task only once in its list.
		proc.addTask(task);
		model.addTask(task);
		readResults(t, "result-task", task.getResults(), model);

		for (Element e : children(t, "entry")) {
			Entry entry = new Entry();
			entry.setName(e.getAttribute("name"));
			entry.setTask(task);
			task.getEntries().add(entry);
			readResults(e, "result-entry", entry.getResults(), model);
			for (Element phases : children(e, "entry-phase-activities"))
				for (Element a : children(phases, "activity")) {
					// The phase attribute picks the entry's phase, default 1, which getPhase
					// creates in index order when absent; phase="2" on entry e1 makes phase
					// e1_ph2.
					readActivity(a, entry.getPhase(Integer.parseInt(attribute(a, "phase", "1"))), model);
					addCalls(a, entry, calls);
				}
		}

		for (Element ta : children(t, "task-activities")) {
			Vector<Element> acts = children(ta, "activity");
			for (Element a : acts) {
				Activity act = new Activity();
				act.setTask(task);
				readActivity(a, act, model);
				// Activities are keyed by name, so a repeated name replaces the earlier one.
				// bound-to-entry is looked up among the entries read by the loop above.
				task.getActivities().put(act.getName(), act);
				if (a.hasAttribute("bound-to-entry"))
					task.getEntry(a.getAttribute("bound-to-entry")).setStartActivity(act);
			}
			// An activity's calls are made by the entry that owns it: in document order, the first
			// entry with a start activity, switched at each start activity.
			Entry owner = null;
			for (Entry e : task.getEntries())
				if (owner == null && e.hasStartActivity())
					owner = e;
			// Example: entries e1 starting at a1 and e2 starting at b1, with activities a0, a1,
			// a2, b1 in that order. a0, a1 and a2 give their calls to e1, and b1 gives its calls
			// to e2.
			for (Element a : acts) {
				for (Entry e : task.getEntries())
					if (e.getStartActivity().getName().equals(a.getAttribute("name"))) {
						owner = e;
						break;
					}
				if (owner != null)
					addCalls(a, owner, calls);
			}
			task.setActivityConnections(connections(ta));
		}
	}

	/**
	 * The activity connection text in TaskDialog's syntax, one precedence or reply per part.
	 */
	private static String connections(Element ta) {
		Vector<String> parts = new Vector<String>();
		// Example: pre a1 with post-OR b (prob 0.4) and c (0.6) gives "a1 -> (0.4)b + (0.6)c". A
		// post-LOOP of d with count 3 and end e gives "3*d, e". A precedence without a post side
		// yields "a1 -> ".
		for (Element precedence : children(ta, "precedence")) {
			String pre = "", post = "";
			for (Element side : children(precedence, null)) {
				String tag = side.getTagName();
				Vector<String> names = new Vector<String>();
				for (Element a : children(side, "activity")) {
					String name = a.getAttribute("name");
					if (tag.equals("post-OR"))
						name = "(" + a.getAttribute("prob") + ")" + name;
					else if (tag.equals("post-LOOP"))
						name = a.getAttribute("count") + "*" + name;
					names.add(name);
				}
				if (tag.equals("post-LOOP"))
					names.add(side.getAttribute("end"));
				// The separator follows the tag's suffix: OR joins with " + ", LOOP with ", ", and
				// anything else with " & ".
				String text = String.join(tag.endsWith("OR") ? " + " : tag.endsWith("LOOP") ? ", " : " & ", names);
				if (tag.startsWith("pre"))
					pre = text;
				else
					post = text;
			}
			parts.add(pre + " -> " + post);
		}
		// Each reply activity becomes "name[entry]", e.g. "a3[e1]".
		for (Element reply : children(ta, "reply-entry"))
			for (Element a : children(reply, "reply-activity"))
				parts.add(a.getAttribute("name") + "[" + reply.getAttribute("name") + "]");
		return String.join("; ", parts);
	}

	private static void readActivity(Element a, Activity act, Model model) {
		act.setName(a.getAttribute("name"));
		act.setServiceTime(attribute(a, "host-demand-mean", "0"));
		act.setThinkTime(attribute(a, "think-time", "0"));
		readResults(a, "result-activity", act.getResults(), model);
	}

	private static void addCalls(Element a, Entry owner, LinkedHashMap<Element, Entry> calls) {
		// Only synch-call and asynch-call children are recorded; other children of the activity
		// are skipped.
		for (Element c : children(a, null))
			if (c.getTagName().equals("synch-call") || c.getTagName().equals("asynch-call"))
				calls.put(c, owner);
	}

	private static void readResults(Element parent, String tag, HashMap<String, String> results, Model model) {
		// Every attribute is copied by its own name, so a later result element overwrites equal
		// names. A result element sets the flag even without attributes.
		for (Element r : children(parent, tag)) {
			NamedNodeMap attributes = r.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
				results.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			model.results = true;
		}
	}

	private static String attribute(Element e, String name, String otherwise) {
		// DOM returns an empty string for a missing attribute, so hasAttribute is needed to apply
		// the default.
		return e.hasAttribute(name) ? e.getAttribute(name) : otherwise;
	}

	/**
	 * The element children with this tag, or all of them when tag is null.
	 */
	private static Vector<Element> children(Element parent, String tag) {
		Vector<Element> found = new Vector<Element>();
		NodeList nodes = parent.getChildNodes();
		// Only direct children are scanned; text and comment nodes are skipped.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
				found.add((Element) n);
		}
		return found;
	}
}
