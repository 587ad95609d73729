// Stand-in for the ad SDK's error type, which no package registry serves. It exists only so the
// app compiles; nothing creates one, since the stand-in AdView makes no request that could fail.
package net.daum.adam.publisher.impl;

public class AdError {
}
