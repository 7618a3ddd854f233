package galrifen.spellingbee2.objects;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves every external entity to empty input, so parsing never fetches a DTD.
 */
public class NullResolver implements EntityResolver {
	public InputSource resolveEntity(String publicId, String systemId) {
		// Each entity gets a new empty reader, because a reader is used up once it is parsed.
		return new InputSource(new StringReader(""));
	}
}
