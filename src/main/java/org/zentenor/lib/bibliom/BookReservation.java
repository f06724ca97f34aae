/*
 * Places a hold on a catalogue record by posting the patron's name, card, PIN, pickup branch and
 * need-by date straight to the request URL, with no separate login step. post builds and sends the
 * form and returns the page text; validate and reservation both call it and classify that text.
 * reservation returns null for rejected credentials and a StockBean of available copies when the
 * site asks for a copy to be chosen. It returns a StockBean whose copy count is -99 on success, or
 * -98 when the request already exists.
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.zentenor.lib.bibliom.record.StockBean;
import org.zentenor.mobisolutions.librairies.utils.Utils;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

public class BookReservation extends Authenticate {

    HtmlSplit htmlSplit = new HtmlSplit();

    boolean bouchon = false;

    /**
     * Attaching the cookie store here matters because post never calls authenticate, which is
     * where the parent otherwise sets it.
     */
    public BookReservation() {
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
    }

    /**
     * The credentials travel in the same form as the hold, so each call stands on its own. When
     * recordId is not null, it selects one copy through the radio field.
     */
    public String post(String url, String strNom, String strCarte, String strPassword,
            String bibliotheque, int year, int month, int day, String recordId) {
        HttpResponse response;
        String strResponse;

        String strYear = String.valueOf(year);
        // month is taken as zero-based: a month argument of 6 is sent as 7, after formatting by
        // formatWithZero.
        String strMonth = new Utils().formatWithZero(month + 1);
        String strDay = new Utils().formatWithZero(day);

        String path = StringEscapeUtils.unescapeJava(url.replace("{", "\\").replace(
                "}", ""));

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("name", strNom));
        nameValuePairs.add(new BasicNameValuePair("code", strCarte));
        nameValuePairs.add(new BasicNameValuePair("pin", strPassword));
        nameValuePairs.add(new BasicNameValuePair("locx00", bibliotheque));
        nameValuePairs.add(new BasicNameValuePair("needby_Year", strYear));
        nameValuePairs.add(new BasicNameValuePair("needby_Month", strMonth));
        nameValuePairs.add(new BasicNameValuePair("needby_Day", strDay));
        if (recordId != null) {
            nameValuePairs.add(new BasicNameValuePair("radio", recordId));
        }
        nameValuePairs.add(new BasicNameValuePair("submit.x", "74"));
        nameValuePairs.add(new BasicNameValuePair("submit.y", "9"));
        nameValuePairs.add(new BasicNameValuePair("submit", "submit"));

        if (debug) {
            System.out.println("Post to: " + path);
            System.out.println("Name: " + strNom);
            System.out.println("Code: " + strCarte);
            System.out.println("Pin : ****");
            System.out.println("Year  : " + strYear);
            System.out.println("Month : " + strMonth);
            System.out.println("Day   : " + strDay);
        }

        response = new HttptoolsUtils().postResponse(
                Constantes.getUrlServer() + path, nameValuePairs, httpContext);
        strResponse = new HttptoolsUtils().getText(response);

        return strResponse;
    }

    /**
     * Sends the hold with a chosen copy and reports success only when the page contains the
     * completion message.
     */
    public Boolean validate(String url, String strNom, String strCarte,
            String strPassword, String bibliotheque, int year, int month, int day,
            String recordId) {
        String strResponse = post(url, strNom, strCarte, strPassword, bibliotheque,
                year, month, day, recordId);

        return (strResponse.contains("a été effectuée avec succès")) ? Boolean.TRUE
                : Boolean.FALSE;
    }

    public StockBean reservation(String url, String strNom, String strCarte,
            String strPassword, String bibliotheque, int year, int month, int day) {
        String strResponse = post(url, strNom, strCarte, strPassword, bibliotheque,
                year, month, day, null);

        // bean stays null for any page that matches none of the markers below, which is the same
        // result as for invalid credentials.
        StockBean bean = null;

        // Les informations sont fausses
        if (strResponse
                .contains("Les informations fournies ne sont pas valides. Veuillez réessayer")) {
            bean = null;
        }
        // Trop de livres, selection requise
        else if (strResponse.contains("Sélectionner un exemplaire:")) {
            if (debug) {
                System.out.println("Trop de livres: vous devez selectionner un exemplaire.");
            }
            boolean onlyDisponible = true;
            bean = new GetDataDisponibilite().getFromResponse(strResponse,
                    onlyDisponible);
            if (debug) {
                for (int i = 0; i < bean.getList().size(); i++) {
                    System.out.println(bean.getList().get(i).toString());
                }
            }
        }
        // Tout est OK
        else if (strResponse.contains("a été effectuée avec succ")) {
            bean = new StockBean();
            bean.setNbExemplaire(-99);
        } else if (strResponse.contains("Votre demande a déjà été envoyée.")) {
            bean = new StockBean();
            bean.setNbExemplaire(-98);
        }

        return bean;
    }

    /**
     * Runs one reservation attempt against the live site with fixed arguments and discards the
     * result.
     */
    public static void main(String args[]) {
        String url = "/search~S58*frc?/YStephen+King+cinq+nouvelles&searchscope=58&SORT=DZ/YStephen+King+cinq+nouvelles&searchscope=58&SORT=DZ&extended=0&SUBKEY=Stephen+King+cinq+nouvelles/1%2C4%2C4%2CB/request~b1145712&FF=YStephen+King+cinq+nouvelles&searchscope=58&SORT=DZ&4%2C4%2C";

        BookReservation bookReservation = new BookReservation();
        bookReservation.reservation(url, "Jean Exemple", "00000000000000", "00000000", "h29  ", 2013, 6, 12);
    }
}
