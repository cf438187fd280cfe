/*
 * Parses the catalog XML carried in the bundle into a RemoteSetup and hands that same object to
 * every later caller. getInstance loads it lazily under the class lock. loadCatalog walks the
 * distro elements, builds the repo package and the groups once per distro, and then makes one
 * Distro per version element. Any read or parse failure reaches the caller of getInstance as an
 * IllegalStateException.
 */
package com.ibm.sdk.lop.remotesetup.model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the catalog of supported distributions shipped in the bundle, once.
 *
 */
public class RemoteSetupFactory {

	private static final String CATALOG_PATH = "/resources/remote-setup.xml";

	private static RemoteSetup instance;

	/**
	 * Method: getInstance
	 * 
	 * @return The one RemoteSetup, read from the catalog on first use.
	 */
	public static synchronized RemoteSetup getInstance() {
		// Synchronized, so two first calls cannot both load the catalog; a load that throws leaves
		// instance null, and the next call tries again.
		if (instance == null)
			instance = new RemoteSetup(loadCatalog());
		return instance;
	}

	/**
	 * Method: loadCatalog
	 * Each distro element gives one Distro for each of its version elements.
	 * 
	 * @return The distros of the catalog.
	 */
	private static ArrayList<Distro> loadCatalog() {
		ArrayList<Distro> distros = new ArrayList<>();
		try (InputStream catalog = RemoteSetupFactory.class.getResourceAsStream(CATALOG_PATH)) {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalog);
			for (Element distro : children(document.getDocumentElement(), "distro")) {
				Package repoPackage = null;
				// With several repo elements the last one is kept; with none the package stays
				// null, and getRepoPackage then returns null.
				for (Element repo : children(distro, "repo"))
					repoPackage = readPackage(repo, repo.getAttribute("url"));
				List<PackagesGroup> groups = new ArrayList<>();
				for (Element group : children(distro, "group")) {
					List<Package> packages = new ArrayList<>();
					for (Element pack : children(group, "package"))
						packages.add(readPackage(pack, group.getAttribute("url")));
					groups.add(new PackagesGroup(group.getAttribute("type"), group.getAttribute("name"),
							group.getAttribute("checksum"), packages));
				}
				// Every version of one distro element gets the same repoPackage and groups
				// objects; two version elements give two Distro objects sharing one group list.
				for (Element version : children(distro, "version")) {
					distros.add(new Distro(distro.getAttribute("name"), version.getTextContent().trim(),
							distro.getAttribute("arch"), text(distro, "checkInstalled"), text(distro, "install"),
							repoPackage, groups));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not read the catalog " + CATALOG_PATH, e);
		}
		return distros;
	}

	private static Package readPackage(Element element, String url) {
		return new Package(element.getAttribute("name"), element.getAttribute("file"),
				element.getAttribute("shortName"), url);
	}

	/**
	 * Takes the first direct child with the tag; if there is none, get(0) throws and the whole
	 * load fails.
	 */
	private static String text(Element parent, String tag) {
		return children(parent, tag).get(0).getTextContent().trim();
	}

	/**
	 * getElementsByTagName searches all descendants, so the parent check keeps direct children
	 * only; for example, a package nested in a group is not counted as a package of the distro.
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> elements = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getParentNode() == parent)
				elements.add((Element) nodes.item(i));
		}
		return elements;
	}
}
