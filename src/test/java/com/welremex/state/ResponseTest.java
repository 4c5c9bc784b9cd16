/*
 * Checks that a response document is parsed by TreeBuilder into a Node tree and then handled by
 * Session.handleResponse into linked ComponentState objects. The first response builds the
 * FormState, and a later one updates the same objects in place. An Er root throws, and an unknown
 * root returns -1. The Session is a singleton, so each test destroys it afterwards.
 */
package com.welremex.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.welremex.common.xml.objectmodel.Node;
import com.welremex.common.xml.objectmodel.TreeBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Vector;

/** A response document through TreeBuilder and Session.handleResponse into the form state. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {
	/**
	 * Starts with a byte order mark, an XML declaration and a comment, all of which must be
	 * skipped; the &amp; entity must come out decoded.
	 */
	static final String FORM = "\uFEFF<?xml version='1.0' encoding='UTF-8'?><!-- c -->"
			+ "<R LR=\"7\" TM=\"5000\"><WG:F Id=\"1\" TP=\"MainWindow\"><WC:TC Id=\"2\" SE=\"3\"><WC:TP Id=\"3\" LO=\"1\">"
			+ "<WC:L Id=\"4\" TX=\"a &amp; b\"/><WC:CB Id=\"5\" TX=\"x\"><OS><O IX=\"1\" TX=\"one\"/></OS></WC:CB>"
			+ "</WC:TP></WC:TC></WG:F></R>";

	@After
	public void tearDown() {
		Session.destroyInstance();
	}

	static Node parse(String xml) throws Exception {
		return new TreeBuilder().createTree(new StringReader(xml), false);
	}

	@Test
	public void treeBuilderKeepsQualifiedNamesAttributesAndOrder() throws Exception {
		final Node root = parse(FORM);
		assertEquals("R", root.getFullName());
		assertEquals("", root.getPrefix());
		// getChildren returns an untyped Vector, hence the cast.
		final Node form = (Node) root.getChildren().elementAt(0);
		assertEquals("WG", form.getPrefix());
		assertEquals("F", form.getName());
		assertSame(root, form.getParent());
		// WC:TP sits three levels below R, so getChildrenByName searches all descendants, not just
		// direct children.
		assertEquals(1, root.getChildrenByName("WC:TP").size());
		final Node label = (Node) root.getChildrenByName("WC:L").elementAt(0);
		assertEquals("a & b", label.getAttribute("TX"));
		assertNull(label.getAttribute("missing"));
		// WC:TP holds only L and CB; the OS inside CB is not counted.
		assertEquals(2, ((Node) root.getChildrenByName("WC:TP").elementAt(0)).getChildren().size());
	}

	@Test
	public void responseBuildsAndUpdatesTheFormState() throws Exception {
		final Session session = Session.getInstance();
		// handleResponse returns the TM value of the R root, 5000 here.
		assertEquals(5000, session.handleResponse(parse(FORM), true));
		final FormState form = session.getFormState();
		assertEquals("1", form.getId());
		final ComponentState label = session.getStateById("4");
		assertEquals("a & b", label.getAttribute("TX"));
		assertEquals("L", label.getName());
		assertSame(form, session.getStateById("2").getParent());

		// The same document with only TX changed must update the existing objects, not replace
		// them.
		session.handleResponse(parse(FORM.replace("a &amp; b", "changed")), false);
		assertSame(form, session.getFormState());
		assertSame(label, session.getStateById("4"));
		assertEquals("changed", label.getAttribute("TX"));
	}

	@Test
	public void errorAndUnknownRootsStopTheResponse() throws Exception {
		final Session session = Session.getInstance();
		try {
			session.handleResponse(parse("<Er MS=\"no session\"/>"), false);
			fail("an Er document must fail the request");
		} catch (Exception e) {
			// The exception's message is the MS attribute of Er.
			assertEquals("no session", e.getMessage());
		}
		// An unknown root returns -1 and builds no form.
		assertEquals(-1, session.handleResponse(parse("<RE/>"), true));
		assertNull(session.getFormState());
	}

	@Test
	public void aMemberUnderAPlainElementJoinsItsComponentAndObserversMayLeaveWhileNotified() throws Exception {
		final Session session = Session.getInstance();
		// An O element with mId below the plain OS element gets the id "5_9", made from its
		// component's id and the mId, and is linked to component 5.
		session.handleResponse(parse(FORM.replace("<O IX", "<O mId=\"9\" IX")), true);
		final ComponentState option = session.getStateById("5_9");
		assertEquals("one", option.getAttribute("TX"));
		assertSame(session.getStateById("5"), option.getParentComponent());

		final Vector seen = new Vector();
		// The first observer removes itself while being notified, and the second must still get
		// the event exactly once.
		option.addObserver(new PropertyChangedObserver() {
			public void handlePropertyChanged(PropertyChangedEvent e) {
				option.removeObserver(this);
			}
		});
		option.addObserver(e -> seen.addElement(e.getProperty()));
		option.notifyPropertyChanged("Text");
		assertEquals("[Text]", seen.toString());
	}
}
