package org.zentenor.lib.bibliom.record;

/**
 * Pairs one preselection link with its entry count. toString prints the title through LinkBean's
 * own toString.
 */
public class BrowsePreselectBean
{
  int nbEntree;
  LinkBean title;
	/**
	 * @return the nbEntree
	 */
	public int getNbEntree() {
		return nbEntree;
	}
	/**
	 * @param nbEntree the nbEntree to set
	 */
	public void setNbEntree(int nbEntree) {
		this.nbEntree = nbEntree;
	}
	/**
	 * @return the title
	 */
	public LinkBean getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(LinkBean title) {
		this.title = title;
	}
	
	@Override
	public String toString()
	{
	  return "BrowsePreselectBean [title=" + title + ", nbEntree=" + nbEntree
	      + "]";
	}
}
