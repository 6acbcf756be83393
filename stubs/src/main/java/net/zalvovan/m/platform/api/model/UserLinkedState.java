/* Stand-in for the platform SDK's UserLinkedState: which accounts are linked (the callers read nothing from it). */
package net.zalvovan.m.platform.api.model;

public class UserLinkedState
{
}
