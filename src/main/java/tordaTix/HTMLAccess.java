/*
 * Fetches text over HTTP from a URL, optionally with CGI arguments that are encoded and joined
 * after '?' with '+'. Each read fills one shared 10000-byte buffer and keeps the stream for close.
 * A reply starting with ERROR_TAG becomes an IOException.
 */
package tordaTix;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**********************************************************************
* HTML access class
**********************************************************************/

public class HTMLAccess
{
	/**
	 * A literal '~' in an argument is percent-encoded as %7E, so a '~' in the output stands only
	 * for a space.
	 */
	static final char ENCODED_SPACE = '~';

	static final String ERROR_TAG = "ERROR FROM CGI";

    DataInputStream httpStream;

    byte[] buf = new byte[10000];

    HTMLAccess()
	{
    }

    /**
     * Only the first buf.length bytes of a reply are read, and they are decoded with the
     * platform's default charset; close() closes the stream of the latest read and needs one to
     * have happened.
     */
    public String read(String location) throws MalformedURLException, IOException
	{
		URL url = new URL(location);
		httpStream = new DataInputStream(url.openConnection().getInputStream());

		// Reads up to buf.length bytes, until the response ends; only the bytes read make the
		// result.
		int length = httpStream.readNBytes(buf, 0, buf.length);

		String result = new String(buf, 0, length);
		// The whole reply becomes the exception message.
		if (result.regionMatches(0, ERROR_TAG, 0, ERROR_TAG.length()))
			throw new IOException(result);

		return result;
    }

    public String read(String URL, String cgiArg) throws MalformedURLException, IOException
    {
		String arg = cgiEncode(cgiArg);
		return read(URL + "?" + arg);
    }

    public String read(String URL, String cgiArg1, String cgiArg2) throws MalformedURLException, IOException
	{
		String arg1 = cgiEncode(cgiArg1);
		String arg2 = cgiEncode(cgiArg2);
		return read(URL + "?" + arg1 + "+" + arg2);
	}

    public String read(String URL, String cgiArg1, String cgiArg2, String cgiArg3) throws MalformedURLException, IOException
	{
		String arg1 = cgiEncode(cgiArg1);
		String arg2 = cgiEncode(cgiArg2);
		String arg3 = cgiEncode(cgiArg3);
		return read(URL + "?" + arg1 + "+" + arg2 + "+" + arg3);
    }

    public void close() throws IOException
	{
		httpStream.close();
    }

	/**********************************************************************
	* CGI argument encoding
	* Spaces can not be encoded as '+', since '+' separates the arguments.
	* So we encode spaces as ENCODED_SPACE char.
	**********************************************************************/
	static String cgiEncode(String in)
	{
		int i = 0, j = 0;
		char buff[] = new char[10000];

		while (i < in.length())
		{
			char c = in.charAt(i++);
			// Character.isLetterOrDigit also passes non-ASCII letters and digits through
			// unencoded.
			if (Character.isLetterOrDigit(c))
				buff[j++] = c;

			else if (c == ' ')
				buff[j++] = ENCODED_SPACE;
			else
			{
				// a character above 0xFF goes as its UTF-8 bytes, one %XX each
				for (byte b : String.valueOf(c).getBytes(c > 0xFF ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1))
				{
					// E.g. U+20AC gives three UTF-8 bytes and so %E2%82%AC.
					buff[j++] = '%';
					// b & 0xFF keeps negative bytes in 0..255, and a single hex digit gets a
					// leading zero: 0x0A gives %0A, '/' gives %2F and '+' gives %2B, so a '+'
					// inside an argument cannot split it.
					String hexValue = Integer.toHexString(b & 0xFF).toUpperCase();
					if (hexValue.length() == 1)
						hexValue = "0" + hexValue;
					hexValue.getChars(0, 2, buff, j);
					j += 2;
				}
			}
		}
		return new String(buff, 0, j);
	}
}
