/*
 * Plain holder for a friend's name, picture address and id.
 */
package by.brironor.binumbers.models;

public class FBFriend {

	public String name;
	public String imageURL;

	public String id;

}
