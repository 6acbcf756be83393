/* Stand-in for the platform SDK's UserList: the answer to a user search (the callers read nothing from it). */
package net.zalvovan.m.platform.api.model;

public class UserList
{
}
