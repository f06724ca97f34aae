package org.zentenor.mobisolutions.librairies.utils.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Appels HTTP du catalogue. Les cookies vivent dans le contexte passé par l'appelant (attribut
 * http.cookie-store), si bien qu'une session se poursuit d'un appel à l'autre. Les https passent
 * par le SSLContext par défaut du JDK, les noms par InetAddress.
 */
public class HttptoolsUtils {

	/**
	 * Clé où DefaultRedirectHandler garde les adresses déjà suivies; elle est vidée à chaque appel,
	 * sinon une même redirection, vue lors d'un appel précédent sur le même contexte, passerait
	 * pour circulaire.
	 */
	static final String REDIRECT_LOCATIONS = "http.protocol.redirect-locations";

	/**
	 * GET de l'url; retourne le texte de la page finale (redirections suivies).
	 */
	public HttpResultBean getResponse(String url, HttpContext httpContext) throws IOException {
		// A new client on each call. Only the context carries cookies from one call to the next.
		DefaultHttpClient client = createClient();
		try {
			HttpResponse response = execute(client, new HttpGet(url), httpContext);
			HttpResultBean result = new HttpResultBean();
			result.setResponse(read(response));
			return result;
		} finally {
			// Runs once the body has been read into a string, on success and on failure alike.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * POST du formulaire (encodé en UTF-8). La redirection qui répond au POST est suivie par un
	 * GET. Retourne la réponse finale, contenu déjà lu en mémoire, ou null sur une erreur de
	 * protocole (ClientProtocolException) ou d'entrée-sortie.
	 */
	public HttpResponse postResponse(String url, List<NameValuePair> nameValuePairs, HttpContext httpContext) {
		DefaultHttpClient client = createClient();
		try {
			HttpPost post = new HttpPost(url);
			// Form values are sent as UTF-8 so accented characters reach the server intact.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = execute(client, post, httpContext);
			// Buffered in memory before the finally block shuts the client and its connections
			// down. Otherwise the caller could no longer read the body.
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} catch (IOException e) {
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Texte de la réponse dans le jeu de caractères qu'elle annonce (UTF-8 sinon); "" pour une
	 * réponse null, sans contenu ou illisible.
	 */
	public String getText(HttpResponse response) {
		if (response == null) {
			return "";
		}
		try {
			return read(response);
		} catch (IOException e) {
			return "";
		}
	}

	String read(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		// UTF-8 applies only when the response names no charset in its Content-Type.
		return EntityUtils.toString(entity, HTTP.UTF_8);
	}

	HttpResponse execute(DefaultHttpClient client, HttpUriRequest request, HttpContext httpContext) throws IOException {
		httpContext.removeAttribute(REDIRECT_LOCATIONS);
		return client.execute(request, httpContext);
	}

	/**
	 * Client qui suit aussi les redirections (301, 302, 303, 307) d'un POST.
	 */
	DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRedirectHandler(new DefaultRedirectHandler() {
			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
				int code = response.getStatusLine().getStatusCode();
				// A followed redirect is issued again as a GET, so a 307 after a POST does not
				// resend the form.
				return code == 301 || code == 302 || code == 303 || code == 307;
			}
		});
		return client;
	}
}
