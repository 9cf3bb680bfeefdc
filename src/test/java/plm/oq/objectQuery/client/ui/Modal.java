/*
 * Drives Swing dialogs from tests. answer runs an action on the event dispatch thread while a
 * background watcher polls the open windows every 30 ms, gives each newly shown modal dialog the
 * next queued answer and records the message of any option pane in it. Answers are used strictly
 * in the order the dialogs appear; a dialog with no answer left, or whose answer throws, is logged
 * and disposed so the blocked action can return. The other helpers find components by type, click
 * buttons by text, read private fields and locate tree nodes for those answers to use.
 */
package plm.oq.objectQuery.client.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helper: runs an action on the event thread and answers, in order, the modal dialogs it
 * opens; returns the messages of the option panes it met.
 */
public final class Modal {
	private Modal() {
	}

	@SafeVarargs
	public static List<String> answer(Runnable action, Consumer<Window>... answers) throws Exception {
		List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		Deque<Consumer<Window>> queue = new ArrayDeque<Consumer<Window>>(Arrays.asList(answers));
		// Windows already open before the action are marked as handled, so only dialogs the action
		// opens use up an answer; the identity set compares windows by reference.
		Set<Window> done = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
		for (Window w : Window.getWindows())
			done.add(w);
		Thread watcher = new Thread(() -> {
			long start = System.currentTimeMillis();
			while (!Thread.currentThread().isInterrupted()) {
				if (System.currentTimeMillis() - start > 20000) {
					// a dialog left unanswered: close it so that the test fails instead of hanging
					start = System.currentTimeMillis();
					messages.add("TIMEOUT");
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing())
							SwingUtilities.invokeLater(w::dispose);
				}
				for (Window w : Window.getWindows()) {
					// done.add is false for a window seen before, so each dialog gets one answer
					// even though it stays showing across many 30 ms polls.
					if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && done.add(w)) {
						Consumer<Window> a = queue.poll();
						// The answer is queued on the event thread, which keeps dispatching events
						// while the modal dialog holds the action inside invokeAndWait.
						SwingUtilities.invokeLater(() -> handle(w, a, messages));
					}
				}
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		try {
			// Returns only after the action does, and a modal dialog keeps the action from
			// returning until that dialog is closed.
			SwingUtilities.invokeAndWait(action);
		} finally {
			// Interrupting and joining the watcher means it queues no further answers after the
			// message list is returned.
			watcher.interrupt();
			watcher.join();
		}
		return messages;
	}

	private static void handle(Window w, Consumer<Window> a, List<String> messages) {
		// The pane's text is recorded before the answer is applied, so it is kept even when the
		// answer then fails.
		JOptionPane pane = find(w, JOptionPane.class, p -> true);
		if (pane != null)
			messages.add(String.valueOf(pane.getMessage()));
		try {
			// No answer left means a dialog the test did not expect; it is logged with its title
			// and disposed through the catch below.
			if (a == null)
				throw new IllegalStateException("UNEXPECTED " + ((Dialog) w).getTitle());
			a.accept(w);
		} catch (RuntimeException e) {
			messages.add("FAILED " + e);
			w.dispose();
		}
	}

	/** Answers an option pane with the given option (OK, YES, NO). */
	public static Consumer<Window> option(int value) {
		return w -> find(w, JOptionPane.class, p -> true).setValue(value);
	}

	public static Consumer<Window> file(File file) {
		return w -> {
			JFileChooser chooser = find(w, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	public static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * Depth-first search that checks c itself, then its children in component order, and returns
	 * the first match or null.
	 */
	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static void click(Component c, String text) {
		find(c, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	/** Clicks a table cell as the mouse does: a press and a release at its centre. */
	public static void tick(JTable table, int row, int column) {
		Rectangle cell = table.getCellRect(row, column, false);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, (int) cell.getCenterX(),
					(int) cell.getCenterY(), 1, false, MouseEvent.BUTTON1));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// Passing a Class reads a static field: the search starts at that class and the value
			// is read with a null owner.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			// Walks up the superclasses until one declares the name, so private fields of a
			// superclass are found as well.
			while (Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name)))
				type = type.getSuperclass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The path of the first node shown as text. */
	public static TreePath path(JTree tree, String text) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Preorder visits a node before its children and children in order, so the first match is
		// the topmost, leftmost one.
		for (java.util.Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (text.equals(String.valueOf(node)))
				return new TreePath(node.getPath());
		}
		throw new IllegalArgumentException("no node " + text);
	}
}
