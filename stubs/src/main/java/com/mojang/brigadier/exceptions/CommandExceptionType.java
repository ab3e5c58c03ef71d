// Stand-in for brigadier's CommandExceptionType: marker for kinds of command syntax errors.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
