/*
 * Runs shell commands by writing them to one sh or su process through its stdin, and collects the
 * exit code, stdout and stderr into a CommandResult. Both execCmd overloads end in the array
 * version. It writes each command on its own line, then exit, optionally reads the output, and
 * waits for the shell to finish. StreamCloser then closes the streams.
 */
package com.cyvenor.fusion.common;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shell命令执行工具类
 */
public class ShellUtils {

    /**
     * 结果
     */
    public static class CommandResult {

        /**
         * 运行结果 0 为正常
         */
        public int exitCode;
        /**
         * 运行成功结果
         */
        public String output;
        /**
         * 运行错误时结果
         */
        public String errorMessage;

        /**
         * exitCode is -1 when no command was given or when the run threw before the shell's exit
         * code was read. output and errorMessage are null when output was not requested or no
         * command was given.
         */
        public CommandResult(int exitCode, String output, String errorMessage) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * 执行Shell命令
     *
     * @param command 命令
     * @param isRoot   是否需要root权限 true:需要root权限,false:不需要root权限
     * @return CommandResult 结果
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        // Runs a single command with output reading turned on.
        return execCmd(new String[] {
                command
        }, isRoot, true);
    }

    /**
     * 执行Shell命令
     *
     * @param commands 命令列表
     * @param isRoot   是否需要root权限 true:需要root权限,false:不需要root权限
     * @param isNeedResultMsg 是否读取输出
     * @return CommandResult 结果
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // -1 stays the exit code unless waitFor returns, so empty input and exceptions both report
        // -1.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            // A root run needs an su binary; if none exists, exec throws and the result keeps -1.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            if (!isNeedResultMsg) {
                // Output nobody reads goes to /dev/null, so a full pipe cannot stall the shell.
                os.writeBytes("exec >/dev/null 2>&1\n");
            }
            for (String command : commands) {
                // Null entries are skipped, so an array holding only nulls just runs exit and
                // returns the shell's exit code.
                if (command == null) {
                    continue;
                }

                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit ends the shell after the last command, so the reads below reach
            // end of stream and waitFor returns.
            os.writeBytes("exit\n");
            os.flush();

            // Without result reading, output and errorMessage stay null. The output is read before
            // waitFor, as the shell cannot exit while a full pipe blocks it.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                String s;
                while ((s = successResult.readLine()) != null) {
                    // Lines are appended without separators, so output "a\nb" becomes "ab".
                    successMsg.append(s);
                }
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            }
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed and the process destroyed on every path, including after an
            // exception.
            StreamCloser.closeAll(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null
                : errorMsg.toString());
    }


    /**
     * 关闭流
     */
    public static class StreamCloser {

        public static void closeAll(Closeable... closeables) {
            if (closeables != null) {
                for (Closeable closeable : closeables) {
                    // Null entries are skipped, and an IOException from one stream is logged
                    // without stopping the rest from closing.
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
