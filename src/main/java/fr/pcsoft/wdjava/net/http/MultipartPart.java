/*
 * Builds a part's headers once, at construction: Content-Disposition with the field name and, for
 * a file, its name, then Content-Type when the body declares one.
 */
package fr.pcsoft.wdjava.net.http;

/**
 * Partie d'un formulaire multipart : ses en-têtes et son contenu.
 */
class MultipartPart
{
	private final HeaderList header = new HeaderList();
	private final RequestBody body;

	/**
	 * @param name le nom de l'élément du formulaire.
	 * @param fileName le nom du fichier envoyé, ou null pour une valeur.
	 * @param body le contenu de la partie.
	 */
	MultipartPart(String name, String fileName, RequestBody body)
	{
		this.body = body;
		// Name and file name go between quotes as given: name doc with file a.pdf gives form-data;
		// name="doc"; filename="a.pdf".
		header.addField(new NameValuePair("Content-Disposition", "form-data; name=\"" + name + "\""
			+ (fileName != null ? "; filename=\"" + fileName + "\"" : "")));
		if (body.getContentType() != null)
			header.addField(new NameValuePair("Content-Type", body.getContentType()));
	}

	HeaderList getHeader()
	{
		return header;
	}

	RequestBody getBody()
	{
		return body;
	}
}
