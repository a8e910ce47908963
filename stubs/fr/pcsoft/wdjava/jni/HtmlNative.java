/*
 * Part of the stand-in for the framework's native library (see WDJNINative): its HTML module (module 29, the native
 * side of fr.pcsoft.wdjava.html: htmlDocument and htmlNoeud), handed on to jsoup, a served HTML parser. A document is
 * opened from HTML text, a file or an address; its elements are found by id, name, class or tag; an element's name,
 * text, id, class and HTML are read or changed; the document is written back as HTML. Each document or element handed
 * to the Java side is an object of WDJNINative under its handle. Attributes (htmlAttribut) are not served.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

final class HtmlNative implements NativeModule {
	static final int MODULE = 29;

	/** Functions, as fr.pcsoft.wdjava.html (WDHTMLNodeContainer, WDHTMLDocument) numbers them. */
	private static final int F_PAR_ID = 0, F_OUVRE = 1, F_PAR_NOM = 3, F_PAR_CLASSE = 5, F_PAR_BALISE = 6, F_TEXTE = 7,
		F_SAUVE = 8;
	/** Properties of a node, by native index (WDHTMLNoeud.getPropertyFlag). */
	private static final int P_NOM = 4, P_TEXTE = 5, P_ID = 6, P_CLASSE = 7, P_HTML = 8, P_HTMLEXTERNE = 9;

	/** A document or one of its elements. */
	static final class Noeud extends NativeObject {
		final Element element;

		Noeud(Element element) {
			this.element = element;
		}

		@Override
		Object appeler(String methode, Object[] args) throws WDJNIException {
			switch (methode) {
				case "getChildHandle":
					for (Element fils : element.children()) {
						if (fils.tagName().equalsIgnoreCase((String) args[1])) {
							return WDJNINative.ajouter(new Noeud(fils));
						}
					}
					return 0L;
				case "getPropertyValue":
					return new WDChaine(lire((Integer) args[1]));
				case "setPropertyValue":
					ecrire((Integer) args[1], ((WDObjet) args[2]).getString());
					return null;
				default:
					return super.appeler(methode, args);
			}
		}

		private String lire(int indice) {
			switch (indice) {
				case P_NOM:
					return element.tagName();
				case P_TEXTE:
					return element.text();
				case P_ID:
					return element.id();
				case P_CLASSE:
					return element.className();
				case P_HTML:
					return element.html();
				case P_HTMLEXTERNE:
					return element.outerHtml();
				default:
					return "";
			}
		}

		private void ecrire(int indice, String valeur) throws WDJNIException {
			switch (indice) {
				case P_TEXTE:
					element.text(valeur);
					break;
				case P_ID:
					element.attr("id", valeur);
					break;
				case P_CLASSE:
					element.attr("class", valeur);
					break;
				case P_HTML:
					element.html(valeur);
					break;
				default:
					throw new WDJNIException("Read-only HTML property: " + indice);
			}
		}
	}

	@Override
	public Object appeler(String methode, Object[] args) throws WDJNIException {
		if (args.length < 2 || !(args[0] instanceof Integer) || (Integer) args[0] != MODULE) {
			return NON_GERE;
		}
		final int fonction = (Integer) args[1];
		switch (methode) {
			case "creerObjet":
				// 0: document, 1: node (htmlAttribut, 2, is not served)
				return fonction <= 1 ? WDJNINative.ajouter(new Noeud(fonction == 0 ? new Document("") : new Element("div"))) : NON_GERE;
			case "a":
				return fonction == F_OUVRE && args.length == 4 ? WDJNINative.ajouter(new Noeud(ouvrir((String) args[2], ((Number) args[3]).intValue()))) : NON_GERE;
			case "callLong":
				if (fonction == F_PAR_ID) {
					final Element e = noeud(args[2]).getElementById((String) args[3]);
					return e != null ? WDJNINative.ajouter(new Noeud(e)) : 0L;
				}
				break;
			case "callLongArray":
				switch (fonction) {
					case F_PAR_NOM:
						return handles(noeud(args[2]).getElementsByAttributeValue("name", (String) args[3]));
					case F_PAR_CLASSE:
						return handles(noeud(args[2]).getElementsByClass((String) args[3]));
					case F_PAR_BALISE:
						return handles(noeud(args[2]).getElementsByTag((String) args[3]));
					default:
						break;
				}
				break;
			case "callLongArrayNoParam":
				if (fonction == F_PAR_BALISE) {
					final Elements tous = noeud(args[2]).getAllElements();
					tous.remove(0);
					return handles(tous);
				}
				break;
			case "callString":
				if (fonction == F_TEXTE) {
					return noeud(args[2]).outerHtml();
				}
				break;
			case "callVoid":
				if (fonction == F_SAUVE) {
					try {
						Files.write(new File((String) args[3]).toPath(), noeud(args[2]).outerHtml().getBytes(StandardCharsets.UTF_8));
					} catch (IOException e) {
						throw new WDJNIException(e.getMessage());
					}
					return null;
				}
				break;
			default:
				break;
		}
		return NON_GERE;
	}

	/**
	 * A document from HTML text (option 1), an address, a file, or else the source itself as HTML text.
	 */
	private static Document ouvrir(String source, int options) throws WDJNIException {
		try {
			if (options != -1 && (options & 1) != 0) {
				return Jsoup.parse(source);
			}
			final String minuscules = source.toLowerCase();
			if (minuscules.startsWith("http://") || minuscules.startsWith("https://")) {
				return Jsoup.connect(source).get();
			}
			final File fichier = new File(source);
			return fichier.isFile() ? Jsoup.parse(fichier, StandardCharsets.UTF_8.name()) : Jsoup.parse(source);
		} catch (IOException e) {
			throw new WDJNIException(e.getMessage());
		}
	}

	private static Element noeud(Object handle) throws WDJNIException {
		return WDJNINative.objet(handle, Noeud.class).element;
	}

	private static long[] handles(List<Element> elements) {
		final long[] h = new long[elements.size()];
		for (int i = 0; i < h.length; i++) {
			h[i] = WDJNINative.ajouter(new Noeud(elements.get(i)));
		}
		return h;
	}
}
