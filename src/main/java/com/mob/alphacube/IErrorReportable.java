package com.mob.alphacube;

import java.util.List;

/**
 * Implemented by objects that can report the errors they have collected.
 */
public interface IErrorReportable
{
	List<Error> getErrors();
}
