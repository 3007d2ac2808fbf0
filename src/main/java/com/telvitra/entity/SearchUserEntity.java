/*
 * Adds no members; every field and method comes from FriendEntity.
 */
package com.telvitra.entity;

public class SearchUserEntity extends FriendEntity{
}
